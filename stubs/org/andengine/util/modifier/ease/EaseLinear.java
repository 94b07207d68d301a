// Stand-in for AndEngine's EaseLinear: constant-speed progress.
package org.andengine.util.modifier.ease;

public class EaseLinear implements IEaseFunction {
	private static EaseLinear INSTANCE;

	private EaseLinear() {
	}

	public static EaseLinear getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseLinear();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// AndEngine returns the raw ratio, unclamped.
		final float p = (pDuration <= 0) ? 1 : Math.min(1, Math.max(0, pSecondsElapsed / pDuration));
		return p;
	}
}
