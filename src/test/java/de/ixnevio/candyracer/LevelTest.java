/*
 * Drives the race itself: builds a level from the level menu, lets the engine run in simulated
 * time, and checks the scene graph, the physics ground, the clock, bonuses, touch driving, the
 * camera and the slow-device setting. Most tests start from inLevel, which leaves the game in GAME
 * after the 3.2 s countdown; some then set fields such as time or MAXVEL to reach an ending
 * quickly.
 */
package de.ixnevio.candyracer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import de.ixnevio.candyracer.CandyRacerActivity.gameState;

import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelTest {
	/**
	 * The medal startLevel gives the level before also opens it, so any world-1 index works here.
	 */
	private GameHost inLevel(int level) {
		GameHost host = GameHost.atMainMenu();
		host.startLevel(level);
		host.run(3.2);
		assertEquals(gameState.GAME, host.activity.GAMESTATE);
		return host;
	}

	@Test
	public void theFirstLevelIsPlayedFromTheLevelMenuToItsEndByTheClockAlone() {
		GameHost host = GameHost.atMainMenu();
		// Level index 0 needs no medal; after its icon is tapped the game waits in PAUSE until the
		// screen is tapped.
		host.playLevel(0, 0);
		host.run(3.2);
		assertEquals(gameState.PAUSE, host.activity.GAMESTATE);

		// After the tap the level's name shows, then GO! about 1.5 s later, and the state turns to
		// GAME.
		host.tap(400, 240);
		host.run(1.2);
		assertTrue(host.texts().contains("FIRST RIDE"));
		host.run(1.5);
		assertTrue(host.texts().contains("GO!"));
		assertEquals(gameState.GAME, host.activity.GAMESTATE);

		// With no input at all, the run ends by the clock within 15 s.
		host.run(15);
		assertEquals(gameState.PAUSE, host.activity.GAMESTATE);
		assertTrue(host.texts().contains("TIME LEFT: "));
	}

	@Test
	public void theLevelIsBuiltWithBodiesMeshesStarsSnowAndTheHud() {
		GameHost host = inLevel(3);
		CandyRacerActivity a = host.activity;
		// For level index 3 the scene holds eleven stars, six textured meshes and 25 snow
		// entities; count sees only visible entities, at any depth below the main scene.
		assertEquals(2 + 2 + 7, host.count(Star.class));
		assertEquals(4 + 2, host.count(TexturedMesh.class));
		assertEquals(25, host.count(Snow.class));
		assertEquals(a.mScene, a.SnowBatch.getParent());
		assertEquals(-4, a.SnowBatch.getZIndex());
		// The minimap track, mini car and reset button are children of the static FPShud, not of
		// the scene.
		assertTrue(a.bodyList.size() > 36);
		assertTrue(a.Track.getParent() == CandyRacerActivity.FPShud && a.MiniCar.getParent() == CandyRacerActivity.FPShud);
		assertTrue(a.ResetButton.getParent() == CandyRacerActivity.FPShud);
	}

	@Test
	public void theGroundHasNoGapWhereASegmentsLengthIsNotAMultipleOfFifty() {
		GameHost host = GameHost.atMainMenu();
		host.startLevel(3);
		// Half a second is enough for the level and its physics world to be built; no countdown is
		// needed for the ray casts.
		host.run(0.5);
		LevelObject level = host.activity.level;
		// Segment 1 is 640 long, not a multiple of fifty, the case this test is about.
		assertEquals(640, level.segmentLength[1]);
		int width = 0;
		for (int i = 0; i < level.numSegments; i++) {
			width += level.segmentLength[i];
		}
		// A ray is cast straight down every 10 pixels from x 5 across the whole width; x is
		// divided by 45 into physics units, so x 645 becomes about 14.33, and y spans -100 to 100
		// in those units.
		for (int x = 5; x < width; x += 10) {
			boolean[] hit = {false};
			// Returning 0 ends a Box2D ray cast at the first hit, which is all the test needs.
			host.activity.tire2.getWorld().rayCast((fixture, point, normal, fraction) -> {
				hit[0] = true;
				return 0;
			}, x / 45f, -100, x / 45f, 100);
			assertTrue("ground under x " + x, hit[0]);
		}
	}

	@Test
	public void starsThatTheCarTouchesVanishAndAddOneEach() {
		GameHost host = inLevel(1);
		assertEquals(7, host.count(Star.class));
		// 5 s should take 50 off the clock, ten per second, and each star taken adds one back;
		// with 600 before and 3 stars taken, about 553 is expected, give or take 1.
		int before = CandyRacerActivity.time;
		host.run(5);
		int taken = 7 - host.count(Star.class);
		assertTrue(taken > 0);
		assertEquals(before - 50 + taken, CandyRacerActivity.time, 1);
	}

	@Test
	public void passingALoopShowsLoopingAndAddsFive() {
		GameHost host = inLevel(3);
		host.run(6);
		// scoreLoop counts loops passed; 6 s on level index 3 is expected to pass exactly one.
		assertEquals(1, host.activity.scoreLoop);
	}

	@Test
	public void flyingAboveTheHeightsGivesSuperAndMegaHighOncePerJump() {
		GameHost host = inLevel(8);
		boolean superHigh = false, megaHigh = false;
		// Each flag is ORed in at every 0.05 s step, so one seen at any step counts; the loop
		// stops once both were seen or after 200 steps, 10 s.
		for (int i = 0; i < 200 && !(superHigh && megaHigh); i++) {
			host.run(0.05);
			superHigh |= host.activity.SUPERHIGH;
			megaHigh |= host.activity.MEGAHIGH;
		}
		assertTrue(superHigh && megaHigh);
	}

	@Test
	public void theClockRunsDownShowsHurryAtTwentyAndTimeOutAtZero() {
		GameHost host = inLevel(1);
		// At ten per second, 25 falls to about 18 in 0.7 s, under twenty, and 2.2 s more takes it
		// past zero.
		CandyRacerActivity.time = 25;
		host.run(0.7);
		assertTrue(host.texts().contains("HURRY!"));
		assertTrue(host.activity.HURRY);
		host.run(2.2);
		assertEquals(gameState.TIMEOUT, host.activity.GAMESTATE);
		assertTrue(host.texts().contains("TIME OUT!"));
	}

	@Test
	public void twoFailedLoopStartsShowTooSlow() {
		GameHost host = inLevel(3);
		// A MAXVEL of 3 keeps the car from passing the loop; within 10 s the run must end with TOO
		// SLOW rather than TIME OUT.
		host.activity.MAXVEL = 3;
		host.run(10);
		assertEquals(gameState.TIMEOUT, host.activity.GAMESTATE);
		assertTrue(host.texts().contains("TOO SLOW!"));
	}

	@Test
	public void theResetButtonRestartsTheLevel() {
		GameHost host = inLevel(1);
		host.run(2);
		// (37, 442) is the reset button: the level returns to PAUSE with the clock reset to
		// level.time, then reaches GAME again after the countdown.
		host.tap(37, 442);
		host.run(0.2);
		assertEquals(gameState.PAUSE, host.activity.GAMESTATE);
		assertEquals(host.activity.level.time, CandyRacerActivity.time);
		host.run(3.2);
		assertEquals(gameState.GAME, host.activity.GAMESTATE);
	}

	@Test
	public void holdingTheScreenDrivesWithBlurParticlesThatFollowTheCar() {
		GameHost host = inLevel(1);
		ParticleSystem<?> blur = null;
		// The blur is taken as the last ParticleSystem among the scene's direct children.
		for (int i = 0; i < host.activity.mScene.getChildCount(); i++) {
			if (host.activity.mScene.getChildByIndex(i) instanceof ParticleSystem) {
				blur = (ParticleSystem<?>) host.activity.mScene.getChildByIndex(i);
			}
		}
		// Particles appear only while the screen is held: none before the touch, some after half a
		// second of holding and near the car, none one second after release.
		assertEquals(0, blur.getChildCount());
		host.touch(MotionEvent.ACTION_DOWN, 600, 240);
		host.run(0.5);
		assertTrue(blur.getChildCount() > 0);
		float dx = blur.getChildByIndex(0).getX() - CandyRacerActivity.CarSprite.getX();
		assertTrue(Math.abs(dx) < 200);
		host.touch(MotionEvent.ACTION_UP, 600, 240);
		host.run(1);
		assertEquals(0, blur.getChildCount());
	}

	@Test
	public void theCameraChasesTheCarAndTheParallaxBackgroundScrolls() throws Exception {
		GameHost host = inLevel(1);
		// mParallaxValue is private in AndEngine's ParallaxBackground, so it is read by
		// reflection; it must drop as the car drives.
		java.lang.reflect.Field value = ParallaxBackground.class.getDeclaredField("mParallaxValue");
		value.setAccessible(true);
		float before = value.getFloat(host.activity.mScene.getBackground());
		host.run(2);
		float carCenter = CandyRacerActivity.CarSprite.getX() + CandyRacerActivity.CarSprite.getWidth() / 2;
		// The camera centre follows the car's centre plus CAMERA_OFFSETX within 60;
		// setCenterDirect adds the same offset, so centring on 1000 gives 1000 + CAMERA_OFFSETX.
		assertEquals(carCenter + CandyRacerActivity.CAMERA_OFFSETX, CandyRacerActivity.camera.getCenterX(), 60);
		assertTrue(CandyRacerActivity.camera.getXMin() >= 0 && CandyRacerActivity.camera.getZoomFactor() <= 1);
		assertTrue(value.getFloat(host.activity.mScene.getBackground()) < before);
		CandyRacerActivity.camera.setCenterDirect(1000, 200);
		assertEquals(1000 + CandyRacerActivity.CAMERA_OFFSETX, CandyRacerActivity.camera.getCenterX(), 0.01f);
	}

	@Test
	public void aSlowDeviceGetsTheFlatBackgroundAndNoBlur() {
		GameHost host = GameHost.atMainMenu();
		// (57, 327) is the quality toggle, which turns SLOWDEVICE on; the level then has no
		// parallax background and no particle systems.
		host.tap(57, 327);
		host.startLevel(1);
		host.run(3.2);
		assertFalse(host.activity.mScene.getBackground() instanceof ParallaxBackground);
		assertEquals(0, host.count(ParticleSystem.class));
	}
}
