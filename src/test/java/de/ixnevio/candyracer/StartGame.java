package de.ixnevio.candyracer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: runs the game under Robolectric through the splash and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		GameHost host = new GameHost();
		System.out.println("START: " + host.describe());
		for (int i = 1; i <= 4; i++) {
			host.run(0.5);
			System.out.println("after " + (i * 0.5) + " s: " + host.describe());
		}
	}
}
