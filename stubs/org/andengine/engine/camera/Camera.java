// Stand-in for AndEngine's Camera: the visible scene rectangle, with bounds, chasing and a HUD.
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.IEntity;

public class Camera {
	protected float mXMin, mXMax, mYMin, mYMax;
	private boolean mBoundsEnabled;
	private float mBoundsXMin, mBoundsYMin, mBoundsXMax, mBoundsYMax;
	private IEntity mChaseEntity;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mXMin = pX;
		this.mXMax = pX + pWidth;
		this.mYMin = pY;
		this.mYMax = pY + pHeight;
	}

	public float getXMin() {
		return this.mXMin;
	}

	public float getXMax() {
		return this.mXMax;
	}

	public float getYMin() {
		return this.mYMin;
	}

	public float getYMax() {
		return this.mYMax;
	}

	/** The unzoomed width, which is also the size of camera (HUD) space. */
	public float getWidth() {
		return this.mXMax - this.mXMin;
	}

	public float getHeight() {
		return this.mYMax - this.mYMin;
	}

	public float getCenterX() {
		return (this.mXMin + this.mXMax) / 2;
	}

	public float getCenterY() {
		return (this.mYMin + this.mYMax) / 2;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.moveCenter(pCenterX, pCenterY);
		this.ensureInBounds();
	}

	public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
		this.mBoundsXMin = pXMin;
		this.mBoundsYMin = pYMin;
		this.mBoundsXMax = pXMax;
		this.mBoundsYMax = pYMax;
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setChaseEntity(final IEntity pChaseEntity) {
		this.mChaseEntity = pChaseEntity;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
		if (pHUD != null) {
			pHUD.setCamera(this);
		}
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null) {
			this.mHUD.onUpdate(pSecondsElapsed);
		}
		if (this.mChaseEntity != null) {
			final float[] center = this.mChaseEntity.getSceneCenterCoordinates();
			this.setCenter(center[0], center[1]);
		}
	}

	/** Camera space (0..width, 0..height) to scene coordinates. */
	public float[] convertCameraToSceneCoordinates(final float pX, final float pY) {
		return new float[] {
				this.getXMin() + pX * (this.getXMax() - this.getXMin()) / this.getWidth(),
				this.getYMin() + pY * (this.getYMax() - this.getYMin()) / this.getHeight() };
	}

	/** Scene coordinates to camera space. */
	public float[] convertSceneToCameraCoordinates(final float pX, final float pY) {
		return new float[] {
				(pX - this.getXMin()) * this.getWidth() / (this.getXMax() - this.getXMin()),
				(pY - this.getYMin()) * this.getHeight() / (this.getYMax() - this.getYMin()) };
	}

	/** Shifts the centre so the visible area stays inside the bounds (centred if it is larger). */
	protected void ensureInBounds() {
		if (!this.mBoundsEnabled) {
			return;
		}
		final float halfWidth = (this.getXMax() - this.getXMin()) / 2;
		final float halfHeight = (this.getYMax() - this.getYMin()) / 2;
		this.moveCenter(clamp(this.getCenterX(), this.mBoundsXMin + halfWidth, this.mBoundsXMax - halfWidth),
				clamp(this.getCenterY(), this.mBoundsYMin + halfHeight, this.mBoundsYMax - halfHeight));
	}

	private static float clamp(final float pValue, final float pMin, final float pMax) {
		if (pMin > pMax) {
			return (pMin + pMax) / 2;
		}
		return Math.max(pMin, Math.min(pMax, pValue));
	}

	private void moveCenter(final float pCenterX, final float pCenterY) {
		final float dX = pCenterX - this.getCenterX();
		final float dY = pCenterY - this.getCenterY();
		this.mXMin += dX;
		this.mXMax += dX;
		this.mYMin += dY;
		this.mYMax += dY;
	}
}
