// Stand-in for AndEngine's ParticleSystem: spawns factory-made entities as children and expires them.
package org.andengine.entity.particle;

import java.util.ArrayList;
import java.util.List;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.particle.emitter.IParticleEmitter;
import org.andengine.entity.particle.initializer.IParticleInitializer;
import org.andengine.entity.particle.modifier.IParticleModifier;

public class ParticleSystem<T extends IEntity> extends Entity {
	private final IEntityFactory<T> mEntityFactory;
	private final IParticleEmitter mParticleEmitter;
	private final float mRateMinimum, mRateMaximum;
	private final int mParticlesMaximum;
	private final List<IParticleInitializer<T>> mInitializers = new ArrayList<>();
	private final List<IParticleModifier<T>> mModifiers = new ArrayList<>();
	private final List<Particle<T>> mParticles = new ArrayList<>();
	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDueToSpawn;

	public ParticleSystem(final IEntityFactory<T> pEntityFactory, final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum) {
		this.mEntityFactory = pEntityFactory;
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
	}

	public void addParticleInitializer(final IParticleInitializer<T> pInitializer) {
		this.mInitializers.add(pInitializer);
	}

	public void addParticleModifier(final IParticleModifier<T> pModifier) {
		this.mModifiers.add(pModifier);
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		this.mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}

	/** Emitter, then the usual entity update, then ageing, modifying and expiring particles, then spawning. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		this.mParticleEmitter.onUpdate(pSecondsElapsed);
		super.onManagedUpdate(pSecondsElapsed);
		for (int i = this.mParticles.size() - 1; i >= 0; i--) {
			final Particle<T> particle = this.mParticles.get(i);
			particle.onUpdate(pSecondsElapsed);
			for (final IParticleModifier<T> modifier : this.mModifiers) {
				modifier.onUpdateParticle(particle);
			}
			if (particle.isExpired()) {
				this.mParticles.remove(i);
				this.detachChild(particle.getEntity());
			}
		}
		if (this.mParticlesSpawnEnabled) {
			final float rate = this.mRateMinimum + (float) Math.random() * (this.mRateMaximum - this.mRateMinimum);
			this.mParticlesDueToSpawn += rate * pSecondsElapsed;
			final float[] offset = new float[2];
			while (this.mParticlesDueToSpawn >= 1 && this.mParticles.size() < this.mParticlesMaximum) {
				this.mParticlesDueToSpawn -= 1;
				this.mParticleEmitter.getPositionOffset(offset);
				final Particle<T> particle = new Particle<>(this.mEntityFactory.create(offset[0], offset[1]));
				for (final IParticleInitializer<T> initializer : this.mInitializers) {
					initializer.onInitializeParticle(particle);
				}
				for (final IParticleModifier<T> modifier : this.mModifiers) {
					modifier.onInitializeParticle(particle);
				}
				this.mParticles.add(particle);
				// Each particle entity becomes a child here, so the entity update above drives it
				// and detachChild removes it. AndEngine's ParticleSystem instead keeps particles
				// apart from its children and updates and draws them itself.
				this.attachChild(particle.getEntity());
			}
			// The spawn backlog is capped at one particle, so particles that come due while the
			// maximum is reached are dropped. AndEngine keeps accumulating them.
			this.mParticlesDueToSpawn = Math.min(this.mParticlesDueToSpawn, 1);
		}
	}
}
