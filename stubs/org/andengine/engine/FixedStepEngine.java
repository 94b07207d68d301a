// Stand-in for AndEngine's FixedStepEngine: runs whole steps of 1/stepsPerSecond from the real time.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class FixedStepEngine extends Engine {
	private final float mStepLength;
	private float mSecondsAccumulated;

	public FixedStepEngine(final EngineOptions pEngineOptions, final int pStepsPerSecond) {
		super(pEngineOptions);
		this.mStepLength = 1f / pStepsPerSecond;
	}

	@Override
	protected void onTickUpdate(final float pSecondsElapsed) {
		// Sums float seconds, while AndEngine's FixedStepEngine sums whole nanoseconds in a long.
		this.mSecondsAccumulated += pSecondsElapsed;
		while (this.mSecondsAccumulated >= this.mStepLength) {
			this.mSecondsAccumulated -= this.mStepLength;
			this.onUpdate(this.mStepLength);
		}
	}
}
