// Stand-in for AndEngine's Scene: root entity with a background, touch areas, a listener and a child scene.
package org.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.IBackground;
import org.andengine.input.touch.TouchEvent;

public class Scene extends Entity {
	private IBackground mBackground = new Background(0, 0, 0);
	private boolean mBackgroundEnabled = true;
	private Scene mChildScene;
	private boolean mChildSceneModalUpdate, mChildSceneModalTouch;
	private final List<ITouchArea> mTouchAreas = new ArrayList<>();
	private IOnSceneTouchListener mOnSceneTouchListener;
	private boolean mTouchAreaBindingOnActionDownEnabled;
	private ITouchArea mBoundTouchArea;

	public IBackground getBackground() {
		return this.mBackground;
	}

	public void setBackground(final IBackground pBackground) {
		this.mBackground = pBackground;
	}

	public void setBackgroundEnabled(final boolean pBackgroundEnabled) {
		this.mBackgroundEnabled = pBackgroundEnabled;
	}

	public Scene getChildScene() {
		return this.mChildScene;
	}

	public boolean hasChildScene() {
		return this.mChildScene != null;
	}

	public void setChildScene(final Scene pChildScene) {
		this.setChildScene(pChildScene, false, false, false);
	}

	/**
	 * pModalDraw is ignored in this stub, which draws nothing. In AndEngine, a draw-modal child
	 * scene stops the parent scene from being drawn.
	 */
	public void setChildScene(final Scene pChildScene, final boolean pModalDraw, final boolean pModalUpdate, final boolean pModalTouch) {
		this.mChildScene = pChildScene;
		this.mChildSceneModalUpdate = pModalUpdate;
		this.mChildSceneModalTouch = pModalTouch;
	}

	public void clearChildScene() {
		this.mChildScene = null;
	}

	public void registerTouchArea(final ITouchArea pTouchArea) {
		this.mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
		if (this.mBoundTouchArea == pTouchArea) {
			this.mBoundTouchArea = null;
		}
		return this.mTouchAreas.remove(pTouchArea);
	}

	public void clearTouchAreas() {
		this.mTouchAreas.clear();
		this.mBoundTouchArea = null;
	}

	public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
		this.mOnSceneTouchListener = pOnSceneTouchListener;
	}

	public void setTouchAreaBindingOnActionDownEnabled(final boolean pEnabled) {
		this.mTouchAreaBindingOnActionDownEnabled = pEnabled;
		this.mBoundTouchArea = null;
	}

	/** Updates the background, then this scene and its children (unless a child scene is update-modal), then the child scene. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mBackground != null) {
			this.mBackground.onUpdate(pSecondsElapsed);
		}
		if (this.mChildScene == null || !this.mChildSceneModalUpdate) {
			super.onManagedUpdate(pSecondsElapsed);
		}
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			childScene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Child scene first; then touch areas in registration order (hidden ones too), the first whose
	 * onAreaTouched returns true wins; then the scene touch listener. With binding on, the area that
	 * took ACTION_DOWN gets the rest of the gesture wherever the finger is.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final Scene childScene = this.mChildScene;
		if (childScene != null) {
			if (childScene.onSceneTouchEvent(pSceneTouchEvent)) {
				return true;
			}
			if (this.mChildSceneModalTouch) {
				return false;
			}
		}
		final float x = pSceneTouchEvent.getX();
		final float y = pSceneTouchEvent.getY();
		final boolean down = pSceneTouchEvent.isActionDown();
		final boolean gestureEnd = pSceneTouchEvent.isActionUp() || pSceneTouchEvent.getAction() == TouchEvent.ACTION_CANCEL;
		if (down) {
			this.mBoundTouchArea = null;
		}
		final ITouchArea bound = this.mBoundTouchArea;
		if (gestureEnd) {
			this.mBoundTouchArea = null;
		}
		if (this.mTouchAreaBindingOnActionDownEnabled && bound != null) {
			final float[] local = bound.convertSceneToLocalCoordinates(x, y);
			if (bound.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				return true;
			}
		} else {
			for (final ITouchArea area : new ArrayList<>(this.mTouchAreas)) {
				if (area.contains(x, y)) {
					final float[] local = area.convertSceneToLocalCoordinates(x, y);
					if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
						if (down && this.mTouchAreaBindingOnActionDownEnabled) {
							this.mBoundTouchArea = area;
						}
						return true;
					}
				}
			}
		}
		return this.mOnSceneTouchListener != null && this.mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
	}
}
