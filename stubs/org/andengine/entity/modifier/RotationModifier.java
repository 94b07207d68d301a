// Stand-in for AndEngine's RotationModifier: eases an entity's rotation in degrees.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class RotationModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private final float mFromRotation, mToRotation;

	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		this.mFromRotation = pFromRotation;
		this.mToRotation = pToRotation;
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentage) {
		pEntity.setRotation(lerp(this.mFromRotation, this.mToRotation, pPercentage));
	}
}
