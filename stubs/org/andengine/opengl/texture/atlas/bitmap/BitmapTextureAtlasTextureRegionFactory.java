// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: makes regions sized from image assets or sources.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;

import android.content.Context;

public final class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	private BitmapTextureAtlasTextureRegionFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TextureRegion createFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY) {
		return createFromSource(pAtlas, new AssetBitmapTextureAtlasSource(pContext.getAssets(), sAssetBasePath + pAssetPath), pTextureX, pTextureY);
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas, final Context pContext, final String pAssetPath, final int pTextureX, final int pTextureY, final int pTileColumns, final int pTileRows) {
		final IBitmapTextureAtlasSource source = new AssetBitmapTextureAtlasSource(pContext.getAssets(), sAssetBasePath + pAssetPath);
		pAtlas.addTextureAtlasSource(source);
		return new TiledTextureRegion(pAtlas, pTextureX, pTextureY, source.getTextureWidth(), source.getTextureHeight(), pTileColumns, pTileRows);
	}

	public static TextureRegion createFromSource(final BitmapTextureAtlas pAtlas, final IBitmapTextureAtlasSource pSource, final int pTextureX, final int pTextureY) {
		// The position is not passed to the atlas, so a source that overflows the atlas is
		// accepted here, whereas AndEngine's factory adds it at that position and the atlas
		// rejects one that does not fit.
		pAtlas.addTextureAtlasSource(pSource);
		return new TextureRegion(pAtlas, pTextureX, pTextureY, pSource.getTextureWidth(), pSource.getTextureHeight());
	}
}
