// Stand-in for AndEngine's duration-based modifiers: eases a 0..1 progress over a fixed time.
package org.andengine.util.modifier;

import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class BaseDurationModifier<T> extends BaseModifier<T> {
	protected float mDuration;
	protected float mSecondsElapsed;
	protected final IEaseFunction mEaseFunction;

	protected BaseDurationModifier(final float pDuration, final IModifierListener<T> pModifierListener, final IEaseFunction pEaseFunction) {
		super(pModifierListener);
		this.mDuration = pDuration;
		this.mEaseFunction = (pEaseFunction == null) ? EaseLinear.getInstance() : pEaseFunction;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final T pItem) {
		if (this.mFinished) {
			return 0;
		}
		// No initialize hook runs before the first update, unlike AndEngine, whose duration
		// modifiers call onManagedInitialize on starting.
		this.onStarted(pItem);
		final float left = this.mDuration - this.mSecondsElapsed;
		final float used;
		if (pSecondsElapsed >= left) {
			used = Math.max(0, left);
			this.mSecondsElapsed = this.mDuration;
		} else {
			used = pSecondsElapsed;
			this.mSecondsElapsed += used;
		}
		final float percentage = (this.mDuration <= 0) ? 1 : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration);
		this.onSetValue(pItem, percentage);
		if (this.mSecondsElapsed >= this.mDuration) {
			this.onFinished(pItem);
		}
		return used;
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
	}

	/** Applies the eased progress (0 at the start, 1 at the end) to the item. */
	protected abstract void onSetValue(T pItem, float pPercentage);

	protected static float lerp(final float pFrom, final float pTo, final float pPercentage) {
		return pFrom + (pTo - pFrom) * pPercentage;
	}
}
