// Stand-in for AndEngine's BitmapTextureAtlas: a texture of a given size whose sources are built into bitmaps on load().
package org.andengine.opengl.texture.atlas.bitmap;

import java.util.LinkedHashSet;
import java.util.Set;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;

import android.graphics.Bitmap;

public class BitmapTextureAtlas implements ITexture {
	private final int mWidth;
	private final int mHeight;
	private final Set<IBitmapTextureAtlasSource> mSources = new LinkedHashSet<>();
	private boolean mLoaded;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		this(pTextureManager, pWidth, pHeight, BitmapTextureFormat.RGBA_8888, pTextureOptions);
	}

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final BitmapTextureFormat pBitmapTextureFormat, final TextureOptions pTextureOptions) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/** Adding the same source object again has no effect. */
	public void addTextureAtlasSource(final IBitmapTextureAtlasSource pSource) {
		this.mSources.add(pSource);
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	/** Builds (then drops) every source's bitmap, once until unload(). */
	@Override
	public void load() {
		if (this.mLoaded) {
			return;
		}
		for (final IBitmapTextureAtlasSource source : this.mSources) {
			final Bitmap bitmap = source.onLoadBitmap(Bitmap.Config.ARGB_8888);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		this.mLoaded = true;
	}

	public void unload() {
		this.mLoaded = false;
	}
}
