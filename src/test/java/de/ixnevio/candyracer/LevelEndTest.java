/*
 * Plays levels to their end and checks the end screen's texts, the saved medal, score and unlocks,
 * and where the end screen's buttons lead. The medal is picked by setting CandyRacerActivity.time
 * just after GO: in these tests 690 gives gold, 290 silver, 258 bronze and 150 none. Progress is
 * read back through the activity's getters, which take level then world, counted from one, so the
 * level at index 1 of world 1 is stored as (2, 1).
 */
package de.ixnevio.candyracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import de.ixnevio.candyracer.CandyRacerActivity.gameState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelEndTest {
	/** Plays a level of world 1 to its end with the clock set just after GO; about 60 ticks run off and a few stars add to it. */
	private GameHost finish(GameHost host, int level, int clock) {
		// startLevel first gives the level before a medal, so the chosen level is open, then taps
		// through the menus.
		host.startLevel(level);
		// 3.2 s gets past the countdown to GO, where LevelTest expects the GAME state; the clock
		// is overwritten only after that.
		host.run(3.2);
		CandyRacerActivity.time = clock;
		// 15 s lets the level run to its end; the state then goes back to PAUSE and the end
		// screen's "TIME LEFT: " label shows.
		host.run(15);
		assertEquals(gameState.PAUSE, host.activity.GAMESTATE);
		assertTrue(host.texts().contains("TIME LEFT: "));
		return host;
	}


	@Test
	public void aGoldenRunSavesTheMedalAndRecordUnlocksTheNextLevelAndNextStartsIt() {
		// With no earlier score saved, the golden run is also a new record.
		GameHost host = finish(GameHost.atMainMenu(), 1, 690);
		CandyRacerActivity a = host.activity;
		assertTrue(host.texts().contains("GOLDEN CANDY!"));
		assertTrue(host.texts().contains("NEW RECORD!"));
		// The end screen lists the values needed for the three candies as separate texts.
		assertTrue(host.texts().containsAll(java.util.List.of(">240", ">220", ">180")));
		assertEquals(3, a.getMedal(2, 1));
		// The saved score is the static levelStars value written as a string.
		assertEquals(String.valueOf(CandyRacerActivity.levelStars), a.getScore(2, 1));
		assertEquals("true", a.isLevelUnLocked(3, 1));

		// The tap at (482, 397) is Next: it loads level index 2, which waits in PAUSE for its
		// start.
		host.tap(482, 397);
		assertEquals(gameState.PAUSE, a.GAMESTATE);
		assertEquals(2, a.currLevel);
	}

	@Test
	public void aWorseRunKeepsTheBetterMedalAndShowsTheBest() {
		GameHost host = GameHost.atMainMenu();
		// A gold and a score of 900 are saved before the run, so the silver result must overwrite
		// neither; the end screen shows the saved best instead.
		host.activity.setMedal(2, 1, 3);
		host.activity.setScore(2, 1, "900");
		finish(host, 1, 290);
		assertTrue(host.texts().contains("SILVER CANDY!"));
		assertTrue(host.texts().contains("BEST: 900"));
		assertEquals(3, host.activity.getMedal(2, 1));
		assertEquals("900", host.activity.getScore(2, 1));
	}

	@Test
	public void aBronzeReplacesNoMedalButNotASilver() {
		GameHost host = GameHost.atMainMenu();
		finish(host, 1, 258);
		assertTrue(host.texts().contains("BRONZE CANDY!"));
		assertEquals(1, host.activity.getMedal(2, 1));

		// A silver is set between the two bronze runs; after the replay tap at (382, 397) it stays
		// 2, so only a better medal replaces the stored one.
		host.activity.setMedal(2, 1, 2);
		host.tap(382, 397);
		host.run(3.2);
		CandyRacerActivity.time = 258;
		host.run(15);
		assertTrue(host.texts().contains("BRONZE CANDY!"));
		assertEquals(2, host.activity.getMedal(2, 1));
	}

	@Test
	public void withoutACandyTheNextLevelStaysLockedAndTheHintShows() {
		GameHost host = finish(GameHost.atMainMenu(), 1, 150);
		assertTrue(host.texts().contains("NO CANDY THIS TIME..."));
		// The hint appears some time after the result text, so 1.2 s more is run before looking
		// for it.
		host.run(1.2);
		assertTrue(host.texts().contains("YOU NEED A CANDY\nTO UNLOCK\nTHE NEXT LEVEL."));
		assertEquals(0, host.activity.getMedal(2, 1));
		assertEquals("false", host.activity.isLevelUnLocked(3, 1));
	}

	@Test
	public void menuGoesToTheLevelMenuAndTheLinksOpen() {
		GameHost host = finish(GameHost.atMainMenu(), 1, 290);
		host.tap(742, 292);
		// Each getNextStartedActivity call takes the next intent recorded, so reading one right
		// after each tap keeps the two links apart.
		assertEquals("https://social.example/gamepage", shadowOf(host.activity).getNextStartedActivity().getDataString());
		host.tap(742, 397);
		Intent comment = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, comment.getAction());
		assertEquals(host.activity.commentLink, comment.getDataString());

		// (282, 397) is Menu, which leads to the level menu.
		host.tap(282, 397);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof LevelSelector);
	}

	@Test
	public void afterAWorldsLastLevelNextShowsTheWorldCompleteScreenWhoseMenuOpensTheWorldMenu() {
		GameHost host = GameHost.atMainMenu();
		// World 2's first level gets a medal so its second, opened here with one column per row,
		// can be played.
		host.activity.setMedal(1, 2, 1);
		host.playLevel(1, 1);
		host.run(3.2);
		// 900 earns a medal, which unlocks the first level of world 3.
		CandyRacerActivity.time = 900;
		host.run(15);
		assertEquals("true", host.activity.isLevelUnLocked(1, 3));

		host.tap(482, 397);
		assertTrue(host.texts().contains("CONGRATULATIONS!"));
		assertTrue(host.texts().contains("YOU COMPLETED WORLD 2"));
		host.tap(347, 397);
		assertEquals(gameState.WORLDMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof WorldSelector);
	}

	@Test
	public void theTimeOutAndTooSlowMenusGoToTheLevelMenuOrReplay() {
		GameHost host = GameHost.atMainMenu();
		host.startLevel(1);
		host.run(3.2);
		// A clock of 1 runs out within 0.3 s, giving the TIME OUT screen.
		CandyRacerActivity.time = 1;
		host.run(0.3);
		assertTrue(host.texts().contains("TIME OUT!"));
		// (447, 397) on that screen replays the same level, back in PAUSE with currLevel 1.
		host.tap(447, 397);
		assertEquals(gameState.PAUSE, host.activity.GAMESTATE);
		assertEquals(1, host.activity.currLevel);

		host.run(3.2);
		// Forcing the loop-start counter to 3 makes the game end with TOO SLOW instead of driving
		// there slowly.
		host.activity.loopStartCount = 3;
		host.run(0.3);
		assertTrue(host.texts().contains("TOO SLOW!"));
		host.tap(347, 397);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
	}

	@Test
	public void theMenusShowSavedMedalsAndUnlocksAlsoAfterANewStart() {
		GameHost host = finish(GameHost.atMainMenu(), 1, 690);
		host.tap(282, 397);
		LevelSelector levels = (LevelSelector) host.shownScene();
		// Index 1 now has two children, as a level with a medal does in MenuTest, and index 2's
		// first child is a Text, as for an open level.
		assertEquals(2, levels.levelEntity.getChildByIndex(1).getChildCount());
		assertTrue(levels.levelEntity.getChildByIndex(2).getChildByIndex(0) instanceof org.andengine.entity.text.Text);

		// Destroying the controller and building a new host checks that the medal and unlock
		// survive a new start of the activity.
		host.controller.pause().stop().destroy();
		host = GameHost.atMainMenu();
		host.tap(400, 176);
		// "1/12" counts world 1's golden candies out of its twelve levels.
		assertTrue(host.texts().contains("1/12"));
		host.tap(164, 265);
		levels = (LevelSelector) host.shownScene();
		assertEquals(2, levels.levelEntity.getChildByIndex(1).getChildCount());
		assertTrue(levels.levelEntity.getChildByIndex(2).getChildByIndex(0) instanceof org.andengine.entity.text.Text);
	}
}
