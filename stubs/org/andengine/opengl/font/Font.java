// Stand-in for AndEngine's Font: a typeface at a size; metrics come from a Paint, glyphs are never rendered.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font implements IFont {
	private final ITexture mTexture;
	private final Paint mPaint = new Paint();
	private final float mSize;
	private final float mLineHeight;

	public Font(final FontManager pFontManager, final ITexture pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		this.mTexture = pTexture;
		this.mSize = pSize;
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
		final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
		this.mLineHeight = metrics.descent - metrics.ascent;
	}

	/** Without real font metrics (Robolectric's legacy graphics) the line height is the font size. */
	@Override
	public float getLineHeight() {
		return this.mLineHeight > 0 ? this.mLineHeight : this.mSize;
	}

	/** Without real font metrics, or if the Paint measures 0, the advance is 0.6 × the font size. */
	@Override
	public float getAdvance(final char pCharacter) {
		final float advance = this.mLineHeight > 0 ? this.mPaint.measureText(String.valueOf(pCharacter)) : 0;
		return advance > 0 ? advance : this.mSize * 0.6f;
	}

	@Override
	public void load() {
		this.mTexture.load();
	}
}
