// Stand-in for the analytics SDK's MobclickAgent: answers online settings from a local map; sends nothing.
package com.umeng.analytics;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public final class MobclickAgent {
	private static final Map<String, String> CONFIG_PARAMS = new HashMap<>();

	private MobclickAgent() {
	}

	/** Nothing can be fetched here, so the settings stay as they are. */
	public static void updateOnlineConfig(final Context pContext) {
	}

	public static void onEvent(final Context pContext, final String pEventId) {
	}

	/** The setting put with setConfigParam, or null when there is none. */
	public static String getConfigParams(final Context pContext, final String pKey) {
		return CONFIG_PARAMS.get(pKey);
	}

	public static void setConfigParam(final String pKey, final String pValue) {
		CONFIG_PARAMS.put(pKey, pValue);
	}

	public static void clearConfigParams() {
		CONFIG_PARAMS.clear();
	}
}
