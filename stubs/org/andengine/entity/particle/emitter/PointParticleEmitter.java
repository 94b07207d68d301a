// Stand-in for AndEngine's PointParticleEmitter: spawns every particle at its centre.
package org.andengine.entity.particle.emitter;

public class PointParticleEmitter extends BaseParticleEmitter {
	public PointParticleEmitter(final float pCenterX, final float pCenterY) {
		super(pCenterX, pCenterY);
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		pOffset[0] = this.mCenterX;
		pOffset[1] = this.mCenterY;
	}
}
