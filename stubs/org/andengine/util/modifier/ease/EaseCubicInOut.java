// Stand-in for AndEngine's EaseCubicInOut: cubic ease in and out.
package org.andengine.util.modifier.ease;

public class EaseCubicInOut implements IEaseFunction {
	private static EaseCubicInOut INSTANCE;

	private EaseCubicInOut() {
	}

	public static EaseCubicInOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseCubicInOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Clamps to 0..1 and treats a zero duration as done, unlike AndEngine.
		final float p = (pDuration <= 0) ? 1 : Math.min(1, Math.max(0, pSecondsElapsed / pDuration));
		return (p < 0.5f) ? 4 * p * p * p : 1 - 4 * (1 - p) * (1 - p) * (1 - p);
	}
}
