// Stand-in for AndEngine's Engine: ticks the scene and camera on the main looper and routes touches.
package org.andengine.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.andengine.audio.music.MusicManager;
import org.andengine.audio.sound.SoundManager;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine {
	private static final long TICK_MILLIS = 16;

	private final Camera mCamera;
	private Scene mScene;
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final List<Runnable> mRunnables = new ArrayList<>();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final SoundManager mSoundManager;
	private final MusicManager mMusicManager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTickMillis;

	/**
	 * Updates run on the main thread through this handler, about every 16 ms, whereas AndEngine
	 * runs them on its own update thread.
	 */
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!Engine.this.mRunning) {
				return;
			}
			final long now = SystemClock.uptimeMillis();
			final float seconds = (now - Engine.this.mLastTickMillis) / 1000f;
			Engine.this.mLastTickMillis = now;
			Engine.this.onTickUpdate(seconds);
			if (Engine.this.mRunning) {
				Engine.this.mHandler.removeCallbacks(this);
				Engine.this.mHandler.postDelayed(this, TICK_MILLIS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mCamera = pEngineOptions.getCamera();
		this.mSoundManager = pEngineOptions.getAudioOptions().needsSound() ? new SoundManager() : null;
		this.mMusicManager = pEngineOptions.getAudioOptions().needsMusic() ? new MusicManager() : null;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public SoundManager getSoundManager() {
		if (this.mSoundManager == null) {
			throw new IllegalStateException("Sound is off in the engine options");
		}
		return this.mSoundManager;
	}

	public MusicManager getMusicManager() {
		if (this.mMusicManager == null) {
			throw new IllegalStateException("Music is off in the engine options");
		}
		return this.mMusicManager;
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public void start() {
		if (!this.mRunning) {
			this.mRunning = true;
			this.mLastTickMillis = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		}
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	/**
	 * The runnable waits in a queue and runs at the start of the next onUpdate on the main thread,
	 * whereas AndEngine runs it on its update thread.
	 */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mRunnables.add(pRunnable);
	}

	/**
	 * Like the next two methods, this touches no sensor manager and always returns false, whereas
	 * AndEngine unregisters its listener and returns true when the sensor is supported.
	 */
	public boolean disableAccelerationSensor(final Context pContext) {
		return false;
	}

	public boolean disableLocationSensor(final Context pContext) {
		return false;
	}

	public boolean disableOrientationSensor(final Context pContext) {
		return false;
	}

	/** Called once per tick with the real elapsed time. */
	protected void onTickUpdate(final float pSecondsElapsed) {
		this.onUpdate(pSecondsElapsed);
	}

	/** One update: queued runnables, engine handlers, the scene, then the camera. */
	public void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables = new ArrayList<>(this.mRunnables);
		this.mRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		for (final IUpdateHandler handler : new ArrayList<>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
		this.mCamera.onUpdate(pSecondsElapsed);
	}

	/** Maps view pixels to camera space; the HUD gets the touch first, then the scene in scene coordinates. */
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		final float width = (pView.getWidth() > 0) ? pView.getWidth() : this.mCamera.getWidth();
		final float height = (pView.getHeight() > 0) ? pView.getHeight() : this.mCamera.getHeight();
		final float cameraX = pMotionEvent.getX() * this.mCamera.getWidth() / width;
		final float cameraY = pMotionEvent.getY() * this.mCamera.getHeight() / height;
		final int action = pMotionEvent.getActionMasked();
		final HUD hud = this.mCamera.getHUD();
		if (hud != null && hud.onSceneTouchEvent(new TouchEvent(action, cameraX, cameraY, pMotionEvent))) {
			return true;
		}
		if (this.mScene == null) {
			return false;
		}
		final float[] scene = this.mCamera.convertCameraToSceneCoordinates(cameraX, cameraY);
		return this.mScene.onSceneTouchEvent(new TouchEvent(action, scene[0], scene[1], pMotionEvent));
	}
}
