// Stand-in for AndEngine's MusicFactory: checks the music asset exists under a global base path and returns a silent Music.
package org.andengine.audio.music;

import java.io.IOException;

import android.content.Context;

public final class MusicFactory {
	private static String sAssetBasePath = "";

	private MusicFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** A missing asset throws the IOException of opening it. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Music();
	}
}
