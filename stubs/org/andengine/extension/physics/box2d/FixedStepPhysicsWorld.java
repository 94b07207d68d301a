// Stand-in for AndEngine's Box2D FixedStepPhysicsWorld: steps the world in whole fixed steps.
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;

public class FixedStepPhysicsWorld extends PhysicsWorld {
	private final float mStepLength;
	private final int mMaximumStepsPerUpdate;
	private float mSecondsElapsedAccumulator;

	public FixedStepPhysicsWorld(final int pStepsPerSecond, final int pMaximumStepsPerUpdate, final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		super(pGravity, pAllowSleep, pVelocityIterations, pPositionIterations);
		this.mStepLength = 1.0f / pStepsPerSecond;
		this.mMaximumStepsPerUpdate = pMaximumStepsPerUpdate;
	}

	/**
	 * Adds the elapsed time and runs as many whole steps as it covers, at most the maximum per
	 * update; time beyond that maximum is dropped. Then updates the connectors.
	 */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mSecondsElapsedAccumulator += pSecondsElapsed;
		int steps = 0;
		while (this.mSecondsElapsedAccumulator >= this.mStepLength && steps < this.mMaximumStepsPerUpdate) {
			this.mWorld.step(this.mStepLength, this.mVelocityIterations, this.mPositionIterations);
			this.mSecondsElapsedAccumulator -= this.mStepLength;
			steps++;
		}
		if (this.mSecondsElapsedAccumulator >= this.mStepLength) {
			this.mSecondsElapsedAccumulator %= this.mStepLength;
		}
		this.updateConnectors(pSecondsElapsed);
	}

	/** Forgets the connectors and the time not yet stepped. */
	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsedAccumulator = 0;
	}
}
