// Stand-in for AndEngine's BaseBitmapTextureAtlasSourceDecorator: paints onto the wrapped source's bitmap on load.
package org.andengine.opengl.texture.atlas.bitmap.source.decorator;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

public abstract class BaseBitmapTextureAtlasSourceDecorator implements IBitmapTextureAtlasSource {
	protected final IBitmapTextureAtlasSource mBitmapTextureAtlasSource;
	/**
	 * This stub takes no decorator options, so the paint keeps Paint's defaults, whereas
	 * AndEngine's version sets the paint's anti-aliasing from the options passed to its
	 * constructor.
	 */
	protected Paint mPaint = new Paint();

	public BaseBitmapTextureAtlasSourceDecorator(final IBitmapTextureAtlasSource pBitmapTextureAtlasSource) {
		this.mBitmapTextureAtlasSource = pBitmapTextureAtlasSource;
	}

	protected abstract void onDecorateBitmap(Canvas pCanvas) throws Exception;

	public abstract BaseBitmapTextureAtlasSourceDecorator deepCopy();

	@Override
	public int getTextureWidth() {
		return this.mBitmapTextureAtlasSource.getTextureWidth();
	}

	@Override
	public int getTextureHeight() {
		return this.mBitmapTextureAtlasSource.getTextureHeight();
	}

	/** A decoration that throws is logged; the bitmap keeps what was drawn before the failure. */
	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		Bitmap bitmap = this.mBitmapTextureAtlasSource.onLoadBitmap(pBitmapConfig);
		if (!bitmap.isMutable()) {
			final Bitmap mutable = bitmap.copy(pBitmapConfig, true);
			bitmap.recycle();
			bitmap = mutable;
		}
		try {
			this.onDecorateBitmap(new Canvas(bitmap));
		} catch (final Exception e) {
			Log.e("BitmapSourceDecorator", "onDecorateBitmap failed", e);
		}
		return bitmap;
	}
}
