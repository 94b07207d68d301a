// Stand-in for the ad SDK's KuguoAdsManager: records what it was asked to do; shows nothing.
package com.kuguo.ad;

import android.content.Context;

public final class KuguoAdsManager {
	private static final KuguoAdsManager INSTANCE = new KuguoAdsManager();

	public String cooId;
	public boolean receivingPush;
	public boolean spriteShown;
	public int spriteType;
	public boolean recycled;

	private KuguoAdsManager() {
	}

	public static KuguoAdsManager getInstance() {
		return INSTANCE;
	}

	public void setCooId(final Context pContext, final String pCooId) {
		this.cooId = pCooId;
	}

	public void receivePushMessage(final Context pContext, final boolean pReceive) {
		this.receivingPush = pReceive;
	}

	public void showKuguoSprite(final Context pContext, final int pType) {
		this.spriteShown = true;
		this.spriteType = pType;
	}

	public void recycle(final Context pContext) {
		this.recycled = true;
	}
}
