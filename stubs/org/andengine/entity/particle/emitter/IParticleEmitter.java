// Stand-in for AndEngine's IParticleEmitter: picks where new particles appear.
package org.andengine.entity.particle.emitter;

import org.andengine.engine.handler.IUpdateHandler;

public interface IParticleEmitter extends IUpdateHandler {
	/** Writes a spawn position into pOffset[0], pOffset[1]. */
	void getPositionOffset(float[] pOffset);
}
