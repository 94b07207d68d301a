// Stand-in for the ad SDK's AdPushManager: records that it was initialised; contacts nothing.
package net.crazymedia.iad;

import android.content.Context;

public final class AdPushManager {
	public static boolean initialised;

	private AdPushManager() {
	}

	public static void init(final Context pContext, final String pAppId, final String pAppKey, final boolean pTestMode) {
		initialised = true;
	}
}
