/*
 * Drives the menus as a player would, by taps at camera coordinates, back presses and lifecycle
 * calls, and checks the gameState, the scene on top and the visible texts. Progress is set up
 * beforehand through the activity's setMedal and unLockLevel, which take level then world, both
 * counted from one. Some tests destroy the controller and build a new host to check that settings
 * and progress hold at the next start.
 */
package de.ixnevio.candyracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import de.ixnevio.candyracer.CandyRacerActivity.gameState;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void playOpensTheWorldMenu() {
		GameHost host = GameHost.atMainMenu();
		host.tap(400, 176);
		assertEquals(gameState.WORLDMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof WorldSelector);
	}

	@Test
	public void theTutorialTakesTapsOnlyUntilItIsTappedAway() {
		GameHost host = GameHost.atMainMenu();
		// The main menu is taken before the tutorial opens so its TutImage can be checked
		// afterwards.
		MainMenu menu = (MainMenu) host.shownScene();
		host.tap(400, 276);
		assertEquals(gameState.TUTORIAL, host.activity.GAMESTATE);
		assertTrue(menu.TutImage.isVisible());

		// While the tutorial shows, the tap on the sound toggle at (57, 422) must be ignored, so
		// sound stays on.
		host.tap(57, 422);
		assertTrue(CandyRacerActivity.useSound);

		// Tapping the tutorial image closes it, and Play works again.
		host.tap(410, 250);
		assertEquals(gameState.MAINMENU, host.activity.GAMESTATE);
		assertFalse(menu.TutImage.isVisible());
		host.tap(400, 176);
		assertEquals(gameState.WORLDMENU, host.activity.GAMESTATE);
	}

	@Test
	public void exitFinishesTheActivity() {
		GameHost host = GameHost.atMainMenu();
		// (400, 376) is Exit.
		host.tap(400, 376);
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void soundAndQualityTogglesSwapTheirIconsAndAreSavedForTheNextStart() {
		GameHost host = GameHost.atMainMenu();
		MainMenu menu = (MainMenu) host.shownScene();
		assertTrue(CandyRacerActivity.useSound && !CandyRacerActivity.SLOWDEVICE);

		// Each toggle swaps which of its two icons is visible; sound goes off and SLOWDEVICE on.
		host.tap(57, 422);
		host.tap(57, 327);

		assertFalse(CandyRacerActivity.useSound);
		assertTrue(menu.soundOff.isVisible() && !menu.soundOn.isVisible());
		assertTrue(CandyRacerActivity.SLOWDEVICE);
		assertTrue(menu.HQOn.isVisible() && !menu.HQOff.isVisible());

		// A new host after destroying the controller must start with both values as they were
		// left.
		host.controller.pause().stop().destroy();
		new GameHost();
		assertFalse(CandyRacerActivity.useSound);
		assertTrue(CandyRacerActivity.SLOWDEVICE);
	}

	@Test
	public void facebookAndCommentOpenTheirLinks() {
		GameHost host = GameHost.atMainMenu();
		// Each intent is read right after its tap, since getNextStartedActivity takes the next one
		// recorded.
		host.tap(742, 327);
		Intent facebook = shadowOf(host.activity).getNextStartedActivity();
		host.tap(742, 422);
		Intent comment = shadowOf(host.activity).getNextStartedActivity();

		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertEquals("https://social.example/game-page", facebook.getDataString());
		assertEquals(host.activity.commentLink, comment.getDataString());
	}

	@Test
	public void worldsAreOpenOrLockedAsTheDatabaseSaysAndShowTheirCandies() {
		GameHost host = GameHost.atMainMenu();
		// World 3's first level is locked, world 1 gets two golds, and world 2's first level a
		// silver.
		host.activity.unLockLevel(1, 3, "false");
		host.activity.setMedal(1, 1, 3);
		host.activity.setMedal(2, 1, 3);
		host.activity.setMedal(1, 2, 2);

		host.tap(400, 176);
		WorldSelector worlds = (WorldSelector) host.shownScene();
		// "2/12" is world 1's golds out of its twelve levels; the silver in world 2 adds no gold,
		// so "0/2" shows.
		assertTrue(host.texts().contains("2/12"));
		assertTrue(host.texts().contains("0/2"));
		// World2 is drawn at full alpha as an open world.
		assertEquals(1f, worlds.World2.getAlpha(), 0f);

		// (644, 265) is the third tile, 164 + 240 × 2, locked here, so the state stays WORLDMENU;
		// (404, 265), world index 1, opens its level menu and sets currWorld to 1.
		host.tap(644, 265);
		assertEquals(gameState.WORLDMENU, host.activity.GAMESTATE);
		host.tap(404, 265);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
		assertEquals(1, host.activity.currWorld);
	}

	@Test
	public void theGoldenCandyTotalCountsEveryWorld() {
		GameHost host = GameHost.atMainMenu();
		// Golds in worlds 1 and 2 and a bronze in world 3: the total "2" counts golds of every
		// world, while "1/12" counts world 1's only.
		host.activity.setMedal(3, 1, 3);
		host.activity.setMedal(2, 2, 3);
		host.activity.setMedal(1, 3, 1);
		host.tap(400, 176);
		assertTrue(host.texts().contains("2"));
		assertTrue(host.texts().contains("1/12"));
	}

	@Test
	public void levelsStayLockedUntilTheLevelBeforeHasAMedalAndShowTheirMedal() {
		GameHost host = GameHost.atMainMenu();
		host.activity.setMedal(1, 1, 1);
		host.tap(400, 176);
		host.tap(164, 265);
		LevelSelector levels = (LevelSelector) host.shownScene();
		// Index 0 has two children with its medal, index 1's first child is a Text as an open
		// level, and index 2's is not, as it is still locked.
		assertEquals(12, levels.levelEntity.getChildCount());
		assertEquals(2, levels.levelEntity.getChildByIndex(0).getChildCount());
		assertTrue(levels.levelEntity.getChildByIndex(1).getChildByIndex(0) instanceof Text);
		assertFalse(levels.levelEntity.getChildByIndex(2).getChildByIndex(0) instanceof Text);

		// The locked third icon at x 405 does nothing; the second icon, x 261, starts level index
		// 1, in PAUSE, and its name shows 1.5 s later.
		host.tap(117 + 144 * 2, 217);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
		host.tap(117 + 144, 217);
		assertEquals(gameState.PAUSE, host.activity.GAMESTATE);
		assertEquals(1, host.activity.currLevel);
		host.run(1.5);
		assertTrue(host.texts().contains("SPRINKLES"));
	}

	@Test
	public void draggingScrollsTheLevelsWithMomentumAndStopsAtBothEnds() {
		GameHost host = GameHost.atMainMenu();
		host.tap(400, 176);
		host.tap(164, 265);
		LevelSelector levels = (LevelSelector) host.shownScene();

		// A 60-pixel drag to the left moves the icons by more than 30 at release, and they keep
		// sliding left afterwards without starting a level.
		host.drag(500, 217, 440, 217);
		float released = levels.levelEntity.getX();
		assertTrue(released < -30);
		host.run(0.5);
		assertTrue(levels.levelEntity.getX() < released);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);

		host.drag(700, 217, 100, 217);
		host.run(1);
		// Dragging past either end clamps the offset: the right end is -(134 + 10) × 6 - 100 +
		// 810, that is -154, and the left end is 0.
		assertEquals(-(134 + 10) * 6 - 100 + 810, levels.levelEntity.getX(), 0.01f);
		host.drag(100, 217, 700, 217);
		host.run(1);
		assertEquals(0, levels.levelEntity.getX(), 0.01f);
	}

	@Test
	public void theBackKeyLeavesEachMenuForTheOneBefore() {
		GameHost host = GameHost.atMainMenu();
		host.tap(400, 176);
		host.tap(164, 265);
		host.activity.onBackPressed();
		assertEquals(gameState.WORLDMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof WorldSelector);
		host.activity.onBackPressed();
		assertEquals(gameState.MAINMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof MainMenu);
		host.activity.onBackPressed();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void theBackKeyOnTheSplashExits() {
		// On the splash the back key finishes the activity at once.
		GameHost host = new GameHost();
		host.activity.onBackPressed();
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void theBackKeyInALevelAfterItsEndOrAfterATimeOutReturnsToTheLevelMenu() {
		GameHost host = GameHost.atMainMenu();
		host.activity.setMedal(1, 1, 1);
		host.playLevel(0, 1);
		host.run(3.2);
		assertEquals(gameState.GAME, host.activity.GAMESTATE);
		// 0.1 s is run after each back press before the state is checked.
		host.activity.onBackPressed();
		host.run(0.1);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof LevelSelector);

		host.tap(117 + 144, 217);
		host.run(3.2);
		CandyRacerActivity.time = 1;
		host.run(0.3);
		assertEquals(gameState.TIMEOUT, host.activity.GAMESTATE);
		host.activity.onBackPressed();
		host.run(0.1);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof LevelSelector);

		host.tap(117 + 144, 217);
		// Without touching the clock, 15 s ends the level by time, and back from the end screen
		// also returns to the level menu.
		host.run(15);
		assertTrue(host.texts().contains("TIME LEFT: "));
		host.activity.onBackPressed();
		host.run(0.1);
		assertEquals(gameState.LEVELMENU, host.activity.GAMESTATE);
		assertTrue(host.shownScene() instanceof LevelSelector);
	}

	@Test
	public void pauseStopsTheEngineAndTheMusicAndResumeStartsThemAgain() {
		GameHost host = GameHost.atMainMenu();
		host.activity.setMedal(1, 1, 1);
		host.playLevel(0, 1);
		host.run(3.2);
		assertTrue(host.activity.mMusic.isPlaying());
		List<String> lifecycle = new ArrayList<>();
		// A dynamic proxy implements every lifecycle callback by recording its method name,
		// showing which callbacks pause and resume fire.
		host.activity.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> {
					lifecycle.add(method.getName());
					return null;
				}));

		// While paused, the engine and music stop and the clock keeps its value through 1 s; after
		// resume both run again and the clock falls.
		host.controller.pause();
		assertTrue(lifecycle.contains("onActivityPaused"));
		assertFalse(lifecycle.contains("onActivityResumed"));
		int time = CandyRacerActivity.time;
		host.run(1);
		assertFalse(host.activity.getEngine().isRunning());
		assertFalse(host.activity.mMusic.isPlaying());
		assertEquals(time, CandyRacerActivity.time);

		host.controller.resume();
		host.run(1);
		assertTrue(host.activity.getEngine().isRunning());
		assertTrue(host.activity.mMusic.isPlaying());
		assertTrue(CandyRacerActivity.time < time);
	}
}
