// Stand-in for AndEngine's RectangleParticleEmitter: only the type, as the game declares a field of it and never builds one.
package org.andengine.entity.particle.emitter;

public class RectangleParticleEmitter {
}
