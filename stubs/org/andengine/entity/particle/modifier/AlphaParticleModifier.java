// Stand-in for AndEngine's AlphaParticleModifier: fades a particle's alpha between two ages.
package org.andengine.entity.particle.modifier;

import org.andengine.entity.IEntity;
import org.andengine.entity.particle.Particle;

public class AlphaParticleModifier<T extends IEntity> implements IParticleModifier<T> {
	private final float mFromTime, mToTime, mFromAlpha, mToAlpha;

	public AlphaParticleModifier(final float pFromTime, final float pToTime, final float pFromAlpha, final float pToAlpha) {
		this.mFromTime = pFromTime;
		this.mToTime = pToTime;
		this.mFromAlpha = pFromAlpha;
		this.mToAlpha = pToAlpha;
	}

	@Override
	public void onInitializeParticle(final Particle<T> pParticle) {
		pParticle.getEntity().setAlpha(this.mFromAlpha);
	}

	@Override
	public void onUpdateParticle(final Particle<T> pParticle) {
		final float age = pParticle.getLifeTime();
		if (age >= this.mFromTime && age <= this.mToTime) {
			final float percentage = (this.mToTime > this.mFromTime) ? (age - this.mFromTime) / (this.mToTime - this.mFromTime) : 1;
			pParticle.getEntity().setAlpha(this.mFromAlpha + (this.mToAlpha - this.mFromAlpha) * percentage);
		}
	}
}
