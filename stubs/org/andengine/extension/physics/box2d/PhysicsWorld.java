// Stand-in for AndEngine's Box2D PhysicsWorld: steps a real libGDX World and moves the connected shapes.
package org.andengine.extension.physics.box2d;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

public class PhysicsWorld implements IUpdateHandler {
	protected final World mWorld;
	protected final int mVelocityIterations;
	protected final int mPositionIterations;
	protected final List<PhysicsConnector> mPhysicsConnectors = new ArrayList<>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations, final int pPositionIterations) {
		this.mWorld = new World(pGravity, pAllowSleep);
		this.mVelocityIterations = pVelocityIterations;
		this.mPositionIterations = pPositionIterations;
	}

	/** Steps the world by the whole elapsed time, then updates the connectors. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		this.updateConnectors(pSecondsElapsed);
	}

	protected void updateConnectors(final float pSecondsElapsed) {
		for (final PhysicsConnector connector : new ArrayList<>(this.mPhysicsConnectors)) {
			connector.onUpdate(pSecondsElapsed);
		}
	}

	/** Forgets all connectors. Bodies stay; destroy them with destroyBody. */
	@Override
	public void reset() {
		this.mPhysicsConnectors.clear();
	}

	public void setContactListener(final ContactListener pContactListener) {
		this.mWorld.setContactListener(pContactListener);
	}

	public void setContinuousPhysics(final boolean pContinuousPhysics) {
		this.mWorld.setContinuousPhysics(pContinuousPhysics);
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	public Body createBody(final BodyDef pBodyDef) {
		return this.mWorld.createBody(pBodyDef);
	}

	/** Destroys the body and drops the connectors that follow it. */
	public void destroyBody(final Body pBody) {
		this.mPhysicsConnectors.removeIf(connector -> connector.getBody() == pBody);
		this.mWorld.destroyBody(pBody);
	}

	/** Iterates over a snapshot, so bodies may be destroyed while iterating. */
	public Iterator<Body> getBodies() {
		final Array<Body> bodies = new Array<>();
		this.mWorld.getBodies(bodies);
		final List<Body> snapshot = new ArrayList<>(bodies.size);
		for (int i = 0; i < bodies.size; i++) {
			snapshot.add(bodies.get(i));
		}
		return snapshot.iterator();
	}
}
