// Stand-in for AndEngine's ScrollDetector: turns a drag into scroll-started, scroll and scroll-finished calls.
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public abstract class ScrollDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mEnabled = true;
	private boolean mTriggering;
	private float mLastX, mLastY;

	protected ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	public void setEnabled(final boolean pEnabled) {
		this.mEnabled = pEnabled;
	}

	/**
	 * DOWN remembers the point; MOVE starts the scroll once the finger is more than 10 px away and then
	 * reports the distance since the last report; UP finishes a started scroll.
	 */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (!this.mEnabled) {
			return false;
		}
		final float x = pTouchEvent.getX();
		final float y = pTouchEvent.getY();
		final float distanceX = x - this.mLastX;
		final float distanceY = y - this.mLastY;
		switch (pTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				this.mTriggering = false;
				this.mLastX = x;
				this.mLastY = y;
				return true;
			case TouchEvent.ACTION_MOVE:
				if (this.mTriggering) {
					// The pointer ID is always 0 here, and events from any finger count, whereas
					// AndEngine's ScrollDetector follows only the pointer that went down.
					this.mScrollDetectorListener.onScroll(this, 0, distanceX, distanceY);
				} else if (Math.abs(distanceX) > TRIGGER_SCROLL_MINIMUM_DISTANCE || Math.abs(distanceY) > TRIGGER_SCROLL_MINIMUM_DISTANCE) {
					this.mTriggering = true;
					this.mScrollDetectorListener.onScrollStarted(this, 0, distanceX, distanceY);
				} else {
					return true;
				}
				this.mLastX = x;
				this.mLastY = y;
				return true;
			case TouchEvent.ACTION_UP:
			case TouchEvent.ACTION_CANCEL:
				if (this.mTriggering) {
					this.mTriggering = false;
					this.mScrollDetectorListener.onScrollFinished(this, 0, distanceX, distanceY);
				}
				return true;
			default:
				return false;
		}
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}
}
