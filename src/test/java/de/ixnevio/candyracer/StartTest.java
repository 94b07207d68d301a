/*
 * Builds the activity and checks that it starts on the splash, then after 1.5 s of simulated time
 * shows the main menu with its font and music loaded.
 */
package de.ixnevio.candyracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashLoadsTheGameThenShowsTheMainMenu() {
		GameHost host = new GameHost();
		assertEquals(CandyRacerActivity.gameState.SPLASH, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof Splash);

		// 1.5 s is what atMainMenu runs in the other tests before their first tap.
		host.run(1.5);

		assertEquals(CandyRacerActivity.gameState.MAINMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof MainMenu);
		assertTrue(host.activity.gameFont != null && host.activity.mMusic != null);
	}
}
