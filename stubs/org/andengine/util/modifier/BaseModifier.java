// Stand-in for AndEngine's BaseModifier: started/finished state, an optional listener and the auto-unregister flag.
package org.andengine.util.modifier;

public abstract class BaseModifier<T> implements IModifier<T> {
	private final IModifierListener<T> mListener;
	protected boolean mStarted;
	protected boolean mFinished;
	private boolean mAutoUnregisterWhenFinished = true;

	protected BaseModifier() {
		this(null);
	}

	protected BaseModifier(final IModifierListener<T> pModifierListener) {
		this.mListener = pModifierListener;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public boolean isAutoUnregisterWhenFinished() {
		return this.mAutoUnregisterWhenFinished;
	}

	@Override
	public void setAutoUnregisterWhenFinished(final boolean pAutoUnregisterWhenFinished) {
		this.mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
	}

	/** Marks the modifier started and tells the listener, once until reset. */
	protected void onStarted(final T pItem) {
		if (!this.mStarted) {
			this.mStarted = true;
			if (this.mListener != null) {
				this.mListener.onModifierStarted(this, pItem);
			}
		}
	}

	/** Marks the modifier finished and tells the listener. */
	protected void onFinished(final T pItem) {
		this.mFinished = true;
		if (this.mListener != null) {
			this.mListener.onModifierFinished(this, pItem);
		}
	}
}
