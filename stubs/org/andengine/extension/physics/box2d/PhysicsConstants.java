// Stand-in for AndEngine's Box2D PhysicsConstants: the pixels-per-metre ratio.
package org.andengine.extension.physics.box2d;

public final class PhysicsConstants {
	/** Scene pixels per Box2D metre; the game converts with the same 45. */
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 45;

	private PhysicsConstants() {
	}
}
