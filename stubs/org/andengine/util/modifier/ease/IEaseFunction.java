// Stand-in for AndEngine's IEaseFunction: maps elapsed time to eased progress.
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Eased progress, 0 at the start and 1 at pDuration. */
	float getPercentage(float pSecondsElapsed, float pDuration);
}
