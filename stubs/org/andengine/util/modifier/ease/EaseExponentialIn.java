// Stand-in for AndEngine's EaseExponentialIn: exponential ease in.
package org.andengine.util.modifier.ease;

public class EaseExponentialIn implements IEaseFunction {
	private static EaseExponentialIn INSTANCE;

	private EaseExponentialIn() {
	}

	public static EaseExponentialIn getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseExponentialIn();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Clamped here, unlike AndEngine, which divides without a check.
		final float p = (pDuration <= 0) ? 1 : Math.min(1, Math.max(0, pSecondsElapsed / pDuration));
		return (p == 0) ? 0 : (float) Math.pow(2, 10 * (p - 1));
	}
}
