// Stand-in for AndEngine's ColorBackgroundModifier: fades a background's colour over a duration.
package org.andengine.entity.scene.background.modifier;

import org.andengine.entity.scene.background.IBackground;
import org.andengine.util.modifier.BaseDurationModifier;

public class ColorBackgroundModifier extends BaseDurationModifier<IBackground> {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

	/** Same argument order as ColorModifier: duration, then from/to pairs for red, green and blue. */
	public ColorBackgroundModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue) {
		super(pDuration, null, null);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValue(final IBackground pBackground, final float pPercentage) {
		pBackground.setColor(lerp(this.mFromRed, this.mToRed, pPercentage), lerp(this.mFromGreen, this.mToGreen, pPercentage), lerp(this.mFromBlue, this.mToBlue, pPercentage));
	}
}
