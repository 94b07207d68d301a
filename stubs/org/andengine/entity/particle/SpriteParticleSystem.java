// Stand-in for AndEngine's SpriteParticleSystem: only the type, as the game declares a field of it and never builds one.
package org.andengine.entity.particle;

public class SpriteParticleSystem {
}
