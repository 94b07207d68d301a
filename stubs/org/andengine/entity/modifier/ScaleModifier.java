// Stand-in for AndEngine's ScaleModifier: eases an entity's x and y scale.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseDurationModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends BaseDurationModifier<IEntity> implements IEntityModifier {
	private float mFromScaleX, mToScaleX, mFromScaleY, mToScaleY;

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale, null);
	}

	public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEaseFunction pEaseFunction) {
		this(pDuration, pFromScale, pToScale, pFromScale, pToScale, pEaseFunction);
	}

	public ScaleModifier(final float pDuration, final float pFromScaleX, final float pToScaleX, final float pFromScaleY, final float pToScaleY, final IEaseFunction pEaseFunction) {
		super(pDuration, null, pEaseFunction);
		this.mFromScaleX = pFromScaleX;
		this.mToScaleX = pToScaleX;
		this.mFromScaleY = pFromScaleY;
		this.mToScaleY = pToScaleY;
	}

	public void reset(final float pDuration, final float pFromScale, final float pToScale) {
		this.mDuration = pDuration;
		this.mFromScaleX = this.mFromScaleY = pFromScale;
		this.mToScaleX = this.mToScaleY = pToScale;
		this.reset();
	}

	@Override
	protected void onSetValue(final IEntity pEntity, final float pPercentage) {
		pEntity.setScale(lerp(this.mFromScaleX, this.mToScaleX, pPercentage), lerp(this.mFromScaleY, this.mToScaleY, pPercentage));
	}
}
