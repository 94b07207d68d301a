// Stand-in for AndEngine's ColorModifier: eases an entity's red, green and blue.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ColorModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float mFromRed, mToRed, mFromGreen, mToGreen, mFromBlue, mToBlue;

	public ColorModifier(final float pDuration, final float pFromRed, final float pToRed, final float pFromGreen, final float pToGreen, final float pFromBlue, final float pToBlue, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		this.mFromRed = pFromRed;
		this.mToRed = pToRed;
		this.mFromGreen = pFromGreen;
		this.mToGreen = pToGreen;
		this.mFromBlue = pFromBlue;
		this.mToBlue = pToBlue;
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentage) {
		pEntity.setColor(lerp(this.mFromRed, this.mToRed, pPercentage), lerp(this.mFromGreen, this.mToGreen, pPercentage), lerp(this.mFromBlue, this.mToBlue, pPercentage));
	}
}
