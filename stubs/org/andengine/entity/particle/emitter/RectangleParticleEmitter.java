// Stand-in for AndEngine's RectangleParticleEmitter: spawns at random points in a rectangle around its centre.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter extends BaseParticleEmitter {
	private final float mWidth, mHeight;

	public RectangleParticleEmitter(final float pCenterX, final float pCenterY, final float pWidth, final float pHeight) {
		super(pCenterX, pCenterY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	@Override
	public void getPositionOffset(final float[] pOffset) {
		pOffset[0] = this.mCenterX + (float) (Math.random() - 0.5) * this.mWidth;
		pOffset[1] = this.mCenterY + (float) (Math.random() - 0.5) * this.mHeight;
	}
}
