// Stand-in for AndEngine's EaseQuadInOut: quadratic ease in and out.
package org.andengine.util.modifier.ease;

public class EaseQuadInOut implements IEaseFunction {
	private static EaseQuadInOut INSTANCE;

	private EaseQuadInOut() {
	}

	public static EaseQuadInOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseQuadInOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// AndEngine's EaseQuadInOut does no such clamping.
		final float p = (pDuration <= 0) ? 1 : Math.min(1, Math.max(0, pSecondsElapsed / pDuration));
		return (p < 0.5f) ? 2 * p * p : 1 - 2 * (1 - p) * (1 - p);
	}
}
