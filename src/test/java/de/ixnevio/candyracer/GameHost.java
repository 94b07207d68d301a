package de.ixnevio.candyracer;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The host's part in tests and in the start command: builds the activity, runs the clock, taps the view. */
class GameHost {
	final ActivityController<CandyRacerActivity> controller;
	final CandyRacerActivity activity;

	GameHost() {
		controller = Robolectric.buildActivity(CandyRacerActivity.class).setup();
		activity = controller.get();
	}

	/** A started game past its splash, showing the main menu. */
	static GameHost atMainMenu() {
		GameHost host = new GameHost();
		host.run(1.5);
		return host;
	}

	/** Lets the main looper, and with it the engine, run for the given seconds. */
	void run(double seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	View view() {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Sends one touch action at a point given in the 800x480 camera space, as the view would get it. */
	void touch(int action, float x, float y) {
		View v = view();
		float vx = v.getWidth() > 0 ? x / 800f * v.getWidth() : x;
		float vy = v.getHeight() > 0 ? y / 480f * v.getHeight() : y;
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, vx, vy, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap, then the 0.4 s the buttons wait after release, and a little more. */
	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		run(0.6);
	}

	/** Moves the finger from one point to another in small steps, then lifts it. */
	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			run(0.02);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** From the main menu, as a player: Play, the world's tile, then the level's icon (world 1 has six columns, the others one). */
	void playLevel(int world, int level) {
		int columns = world == 0 ? 6 : 1;
		tap(400, 176);
		tap(164 + 240 * world, 265);
		tap(117 + 144 * (level % columns), 217 + 144 * (level / columns));
	}

	/** The scene shown on top: the deepest child scene of the main scene, or a visible scene attached to it (the splash). */
	Scene shownScene() {
		Scene s = activity.mScene;
		while (s.hasChildScene()) {
			s = s.getChildScene();
		}
		for (int i = 0; s == activity.mScene && i < s.getChildCount(); i++) {
			if (s.getChildByIndex(i) instanceof Scene && s.getChildByIndex(i).isVisible()) {
				return (Scene) s.getChildByIndex(i);
			}
		}
		return s;
	}

	/** The texts on screen: visible Text entities of the scenes and the HUD. */
	List<String> texts() {
		List<String> out = new ArrayList<>();
		for (Scene s = activity.mScene; s != null; s = s.hasChildScene() ? s.getChildScene() : null) {
			collect(s, out);
		}
		if (CandyRacerActivity.camera.getHUD() != null) {
			collect(CandyRacerActivity.camera.getHUD(), out);
		}
		return out;
	}

	private static void collect(IEntity e, List<String> out) {
		if (!e.isVisible()) {
			return;
		}
		if (e instanceof Text) {
			out.add(((Text) e).getText().toString());
		}
		for (int i = 0; i < e.getChildCount(); i++) {
			collect(e.getChildByIndex(i), out);
		}
	}

	/** How many visible entities of the given type the main scene holds, at any depth. */
	int count(Class<?> type) {
		return count(activity.mScene, type);
	}

	private static int count(IEntity e, Class<?> type) {
		int n = type.isInstance(e) && e.isVisible() ? 1 : 0;
		for (int i = 0; i < e.getChildCount(); i++) {
			n += count(e.getChildByIndex(i), type);
		}
		return n;
	}

	/** Starts world 1's level with the given index from the level menu, once the level before has a medal. */
	void startLevel(int level) {
		activity.setMedal(level, 1, 1);
		playLevel(0, level);
	}

	String describe() {
		return "state " + activity.GAMESTATE + ", scene " + shownScene().getClass().getSimpleName() + ", texts " + texts();
	}
}
