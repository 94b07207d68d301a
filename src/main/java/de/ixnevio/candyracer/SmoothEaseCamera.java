/*
 * Zoom camera whose setCenter and setZoomFactor only record targets, which onUpdate then applies.
 * The centre is applied in full on the next frame, while the zoom moves toward its target a step
 * each frame. The Direct variants apply their values at once. onSmoothZoomStarted and
 * onSmoothZoomFinished are empty hooks for subclasses, called when a zoom begins from rest and
 * when it reaches its target.
 */
package de.ixnevio.candyracer;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.util.modifier.ease.IEaseFunction;

public class SmoothEaseCamera extends ZoomCamera {

	private float mMaxVelocityX;
	private float mMaxVelocityY;
	private float mMaxZoomFactorChange;
	private float mTargetCenterX;
	private float mTargetCenterY;
	private float mTargetZoomFactor;
	protected final IEaseFunction mEaseFunction;
	private float mDuration;
	
	public SmoothEaseCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange, final IEaseFunction pEaseFunction) {
		super(pX, pY, pWidth, pHeight);
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
		this.mTargetCenterX = this.getCenterX();
		this.mTargetCenterY = this.getCenterY();
		this.mTargetZoomFactor = 1f;
		this.mEaseFunction = pEaseFunction;
		this.mDuration = 0;
	}

	public float getTargetCenterX() {
		return this.mTargetCenterX;
	}
	
	public float getTargetCenterY() {
		return this.mTargetCenterY;
	}
	
	public float getTargetZoomFactor() {
		return this.mTargetZoomFactor;
	}

	/**
	 * Only stores the target, so getCenterX still returns the old centre until the next onUpdate.
	 */
	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}

	public void setCenterDirect(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.mTargetCenterX = pCenterX;
		this.mTargetCenterY = pCenterY;
	}
	
	/**
	 * A new target set while the zoom is at rest resets the elapsed duration and fires
	 * onSmoothZoomStarted, but a new target set during a running zoom only replaces the target and
	 * does not fire the hook again.
	 */
	@Override
	public void setZoomFactor(final float pZoomFactor) {
		if(this.mTargetZoomFactor != pZoomFactor) {
			if(this.mTargetZoomFactor == this.mZoomFactor) {
				this.mTargetZoomFactor = pZoomFactor;
				this.mDuration = 0;
				this.onSmoothZoomStarted();
			} else {
				this.mTargetZoomFactor = pZoomFactor;
			}
		}
	}
	
	/**
	 * Applies the zoom at once, and fires onSmoothZoomFinished only if a smooth zoom was under
	 * way, meaning the target differed from the current zoom.
	 */
	public void setZoomFactorDirect(final float pZoomFactor) {
		if(this.mTargetZoomFactor != this.mZoomFactor) {
			this.mTargetZoomFactor = pZoomFactor;
			super.setZoomFactor(pZoomFactor);
			this.onSmoothZoomFinished();
		} else {
			this.mTargetZoomFactor = pZoomFactor;
			super.setZoomFactor(pZoomFactor);
		}
	}

	public float getMaxVelocityX() {
		return this.mMaxVelocityX;
	}

	public void setMaxVelocityX(final float pMaxVelocityX) {
		this.mMaxVelocityX = pMaxVelocityX;
	}
	
	public float getMaxVelocityY() {
		return this.mMaxVelocityY;
	}

	public void setMaxVelocityY(final float pMaxVelocityY) {
		this.mMaxVelocityY = pMaxVelocityY;
	}

	public void setMaxVelocity(final float pMaxVelocityX, final float pMaxVelocityY) {
		this.mMaxVelocityX = pMaxVelocityX;
		this.mMaxVelocityY = pMaxVelocityY;
	}
	
	public float getMaxZoomFactorChange() {
		return this.mMaxZoomFactorChange;
	}

	public void setMaxZoomFactorChange(final float pMaxZoomFactorChange) {
		this.mMaxZoomFactorChange = pMaxZoomFactorChange;
	}
	
    protected void onSmoothZoomStarted() {

    }

    protected void onSmoothZoomFinished() {

    }

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		super.onUpdate(pSecondsElapsed);

		// The centre is set straight to the target every frame, so a setCenter call takes full
		// effect within one update.
		super.setCenter(this.mTargetCenterX, this.mTargetCenterY);

		final float currentZoomFactor = this.getZoomFactor();
		final float targetZoomFactor = this.mTargetZoomFactor;
		
		if(currentZoomFactor != targetZoomFactor) {
			final float absoluteZoomDifference = targetZoomFactor - currentZoomFactor;

			this.mDuration += pSecondsElapsed;
			this.mEaseFunction.getPercentage(pSecondsElapsed, this.mDuration);
			
			this.limitToMaxZoomFactorChange(absoluteZoomDifference, pSecondsElapsed);
			// The step is the remaining gap divided by mMaxZoomFactorChange and scaled by elapsed
			// time, so going from 1 toward 2 with a value of 0.5 and 0.1 s elapsed gives (1 / 0.5)
			// * 0.1 = 0.2 and a new zoom of 1.2, and the steps shrink as the gap narrows.
			super.setZoomFactor(currentZoomFactor + (absoluteZoomDifference / this.mMaxZoomFactorChange) * pSecondsElapsed);

			// Completion depends on exact float equality; once it is reached the hook fires and
			// the duration is reset for the next zoom.
			if(this.mZoomFactor == this.mTargetZoomFactor) {
				this.onSmoothZoomFinished();
				this.mDuration = 0;
			}
		}
	}

	/**
	 * Clamps a change to plus or minus mMaxVelocityX times elapsed seconds, so a limit of 200 with
	 * 0.05 s elapsed allows at most 10 units either way.
	 */
	private float limitToMaxVelocityX(final float pValue, final float pSecondsElapsed) {
		return (pValue > 0) ? Math.min(pValue, this.mMaxVelocityX * pSecondsElapsed) : Math.max(pValue, -this.mMaxVelocityX * pSecondsElapsed);
	}

	private float limitToMaxVelocityY(final float pValue, final float pSecondsElapsed) {
		return (pValue > 0) ? Math.min(pValue, this.mMaxVelocityY * pSecondsElapsed) : Math.max(pValue, -this.mMaxVelocityY * pSecondsElapsed);
	}

	/**
	 * Works the same way as the velocity clamps, with mMaxZoomFactorChange as the rate.
	 */
	private float limitToMaxZoomFactorChange(final float pValue, final float pSecondsElapsed) {
		return (pValue > 0) ? Math.min(pValue, this.mMaxZoomFactorChange * pSecondsElapsed) : Math.max(pValue, -this.mMaxZoomFactorChange * pSecondsElapsed);
	}
}
