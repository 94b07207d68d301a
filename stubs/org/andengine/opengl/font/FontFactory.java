// Stand-in for AndEngine's FontFactory: makes a Font from a TTF asset under a global base path.
package org.andengine.opengl.font;

import java.io.IOException;

import org.andengine.opengl.texture.ITexture;

import android.content.res.AssetManager;
import android.graphics.Typeface;

public final class FontFactory {
	private static String sAssetBasePath = "";

	private FontFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** A missing asset throws IllegalArgumentException naming it. */
	public static Font createFromAsset(final FontManager pFontManager, final ITexture pTexture, final AssetManager pAssetManager, final String pAssetPath, final float pSize, final boolean pAntiAlias, final int pColor) {
		final String path = sAssetBasePath + pAssetPath;
		try {
			pAssetManager.open(path).close();
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read font asset: " + path, e);
		}
		return new Font(pFontManager, pTexture, Typeface.createFromAsset(pAssetManager, path), pSize, pAntiAlias, pColor);
	}
}
