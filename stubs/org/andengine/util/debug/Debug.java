// Stand-in for AndEngine's Debug: forwards messages to android.util.Log.
package org.andengine.util.debug;

import android.util.Log;

public final class Debug {
	private static final String TAG = "Debug";

	private Debug() {
	}

	public static void d(final String pMessage) {
		Log.d(TAG, pMessage);
	}

	public static void e(final Throwable pThrowable) {
		Log.e(TAG, String.valueOf(pThrowable), pThrowable);
	}
}
