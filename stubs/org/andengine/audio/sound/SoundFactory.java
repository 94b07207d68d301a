// Stand-in for AndEngine's SoundFactory: checks the sound asset exists under a global base path and returns a silent Sound.
package org.andengine.audio.sound;

import java.io.IOException;

import android.content.Context;

public final class SoundFactory {
	private static String sAssetBasePath = "";

	private SoundFactory() {
	}

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	/** A missing asset throws the IOException of opening it. */
	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		pContext.getAssets().open(sAssetBasePath + pAssetPath).close();
		return new Sound();
	}
}
