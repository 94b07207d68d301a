// Stand-in for AndEngine's Particle: an entity with its age and optional lifetime.
package org.andengine.entity.particle;

import org.andengine.entity.IEntity;

public class Particle<T extends IEntity> {
	private final T mEntity;
	private float mLifeTime;
	private float mExpireTime = -1;

	public Particle(final T pEntity) {
		this.mEntity = pEntity;
	}

	public T getEntity() {
		return this.mEntity;
	}

	/** Seconds since the particle was spawned. */
	public float getLifeTime() {
		return this.mLifeTime;
	}

	public void setExpireTime(final float pExpireTime) {
		this.mExpireTime = pExpireTime;
	}

	public boolean isExpired() {
		return this.mExpireTime >= 0 && this.mLifeTime >= this.mExpireTime;
	}

	void onUpdate(final float pSecondsElapsed) {
		this.mLifeTime += pSecondsElapsed;
	}
}
