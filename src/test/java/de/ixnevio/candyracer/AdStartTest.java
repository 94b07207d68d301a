/*
 * Checks which calls the game makes on the shared ad-manager stub at start-up and exit, depending
 * on the online settings put into the analytics stub's map beforehand. A test either builds the
 * whole activity or calls touydig.init on the application directly, then reads the stub's public
 * fields.
 */
package de.ixnevio.candyracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.kuguo.ad.KuguoAdsManager;
import com.umeng.analytics.MobclickAgent;
import com.zenvomex.touydig;
import net.crazymedia.iad.AdPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdStartTest {
	private final KuguoAdsManager ads = KuguoAdsManager.getInstance();

	/**
	 * The manager is one static instance and the settings map is static too, so without this reset
	 * a value left by one test would be seen by the next.
	 */
	@Before
	public void noAdsYet() {
		MobclickAgent.clearConfigParams();
		ads.cooId = null;
		ads.receivingPush = false;
		ads.spriteShown = false;
		ads.recycled = false;
		AdPushManager.initialised = false;
	}

	@Test
	public void startReadsTheManifestChannelAndSwitchesAdsOnByDateAndExitRecyclesThem() {
		// With "ixnevio_rec" set to "3", the sprite type passed to the manager is expected to be 3
		// as well.
		MobclickAgent.setConfigParam("ixnevio_rec", "3");

		GameHost host = new GameHost();

		assertTrue(ads.receivingPush);
		assertTrue(ads.cooId != null && AdPushManager.initialised);
		assertTrue(ads.spriteShown);
		assertEquals(3, ads.spriteType);

		// 1.5 s gets past the splash to the main menu, where the back key finishes the activity,
		// as MenuTest also expects.
		host.run(1.5);
		host.activity.onBackPressed();
		assertTrue(host.activity.isFinishing());
		assertTrue(ads.recycled);
	}

	@Test
	public void anOnlineAdSettingOfZeroKeepsTheAdsOff() {
		// An "ixnevio_ad" of "0" must leave every ad call unmade: no id, no push, no initialised
		// push manager.
		MobclickAgent.setConfigParam("ixnevio_ad", "0");
		touydig.init(RuntimeEnvironment.getApplication());
		assertNull(ads.cooId);
		assertFalse(ads.receivingPush || AdPushManager.initialised);
	}

	@Test
	public void theSpriteShowsForARecSettingOfZeroOrMoreOnly() {
		// -1 shows no sprite while 0 does, so zero is the lowest value that turns it on.
		MobclickAgent.setConfigParam("ixnevio_rec", "-1");
		touydig.init(RuntimeEnvironment.getApplication());
		assertFalse(ads.spriteShown);

		MobclickAgent.setConfigParam("ixnevio_rec", "0");
		touydig.init(RuntimeEnvironment.getApplication());
		assertTrue(ads.spriteShown);
		assertEquals(0, ads.spriteType);
	}
}
