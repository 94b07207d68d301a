// Stand-in for AndEngine's EaseBounceOut: decelerating bounce at the end.
package org.andengine.util.modifier.ease;

public class EaseBounceOut implements IEaseFunction {
	private static EaseBounceOut INSTANCE;

	private EaseBounceOut() {
	}

	public static EaseBounceOut getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new EaseBounceOut();
		}
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		// Clamped to 0..1 and 1 for a non-positive duration; AndEngine only divides.
		final float p = (pDuration <= 0) ? 1 : Math.min(1, Math.max(0, pSecondsElapsed / pDuration));
		if (p < 1 / 2.75f) {
			return 7.5625f * p * p;
		} else if (p < 2 / 2.75f) {
			final float q = p - 1.5f / 2.75f;
			return 7.5625f * q * q + 0.75f;
		} else if (p < 2.5f / 2.75f) {
			final float q = p - 2.25f / 2.75f;
			return 7.5625f * q * q + 0.9375f;
		}
		final float q = p - 2.625f / 2.75f;
		return 7.5625f * q * q + 0.984375f;
	}
}
