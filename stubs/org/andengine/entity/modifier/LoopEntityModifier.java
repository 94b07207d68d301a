// Stand-in for AndEngine's LoopEntityModifier: repeats its modifier forever, restarting it when it ends.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this.mModifier = pEntityModifier;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		this.onStarted(pEntity);
		float remaining = pSecondsElapsed;
		while (remaining > 0) {
			final float used = this.mModifier.onUpdate(remaining, pEntity);
			remaining -= used;
			if (this.mModifier.isFinished()) {
				this.mModifier.reset();
			}
			if (used <= 0) {
				break;
			}
		}
		return pSecondsElapsed - remaining;
	}

	@Override
	public void reset() {
		super.reset();
		this.mModifier.reset();
	}
}
