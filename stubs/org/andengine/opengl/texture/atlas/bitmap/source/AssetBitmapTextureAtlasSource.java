// Stand-in for AndEngine's AssetBitmapTextureAtlasSource: an image asset, sized on creation and decoded on load.
package org.andengine.opengl.texture.atlas.bitmap.source;

import java.io.IOException;
import java.io.InputStream;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final AssetManager mAssetManager;
	private final String mAssetPath;
	private final int mWidth;
	private final int mHeight;

	/** Throws IllegalArgumentException naming the asset if it is missing or not an image. */
	public AssetBitmapTextureAtlasSource(final AssetManager pAssetManager, final String pAssetPath) {
		this.mAssetManager = pAssetManager;
		this.mAssetPath = pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		this.decode(options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			throw new IllegalArgumentException("Asset is not an image: " + pAssetPath);
		}
		this.mWidth = options.outWidth;
		this.mHeight = options.outHeight;
	}

	@Override
	public int getTextureWidth() {
		return this.mWidth;
	}

	@Override
	public int getTextureHeight() {
		return this.mHeight;
	}

	@Override
	public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = pBitmapConfig;
		return this.decode(options);
	}

	private Bitmap decode(final BitmapFactory.Options pOptions) {
		try (InputStream in = this.mAssetManager.open(this.mAssetPath)) {
			return BitmapFactory.decodeStream(in, null, pOptions);
		} catch (final IOException e) {
			// AndEngine's source logs a read failure instead of throwing, keeping a size of 0 when
			// sizing and returning null from onLoadBitmap; here both cases throw.
			throw new IllegalArgumentException("Cannot read asset: " + this.mAssetPath, e);
		}
	}
}
