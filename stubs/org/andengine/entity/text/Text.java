// Stand-in for AndEngine's Text: measures its string with the font; capacity is the first string's length.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	private final IFont mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;

	/**
	 * The TextOptions and buffer manager are ignored here, so alignment and auto-wrap have no
	 * effect, unlike AndEngine's Text, which lays out each line by its alignment.
	 */
	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pText.length();
		this.setText(pText);
	}

	public CharSequence getText() {
		return this.mText;
	}

	/** Width is the widest line (sum of advances), height is lines times the line height; the centres follow. */
	public void setText(final CharSequence pText) throws OutOfCharactersException {
		if (pText.length() > this.mCharactersMaximum) {
			throw new OutOfCharactersException(pText.length() + " characters do not fit in room for " + this.mCharactersMaximum);
		}
		this.mText = pText;
		final String[] lines = pText.toString().split("\n", -1);
		float width = 0;
		for (final String line : lines) {
			float lineWidth = 0;
			for (int i = 0; i < line.length(); i++) {
				lineWidth += this.mFont.getAdvance(line.charAt(i));
			}
			width = Math.max(width, lineWidth);
		}
		this.mWidth = width;
		this.mHeight = lines.length * this.mFont.getLineHeight();
		this.setRotationCenter(this.mWidth / 2, this.mHeight / 2);
		this.setScaleCenter(this.mWidth / 2, this.mHeight / 2);
	}

	public static class OutOfCharactersException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public OutOfCharactersException(final String pMessage) {
			super(pMessage);
		}
	}
}
