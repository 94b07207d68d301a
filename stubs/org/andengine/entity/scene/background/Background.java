// Stand-in for AndEngine's Background: a colour plus the modifiers that change it.
package org.andengine.entity.scene.background;

import java.util.ArrayList;
import java.util.List;

import org.andengine.util.modifier.IModifier;

public class Background implements IBackground {
	private final List<IModifier<IBackground>> mModifiers = new ArrayList<>();
	private float mRed, mGreen, mBlue;

	public Background(final float pRed, final float pGreen, final float pBlue) {
		this.setColor(pRed, pGreen, pBlue);
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public void registerBackgroundModifier(final IModifier<IBackground> pBackgroundModifier) {
		this.mModifiers.add(pBackgroundModifier);
	}

	/** Runs the modifiers; finished ones that auto-unregister are dropped. */
	@Override
	public void onUpdate(final float pSecondsElapsed) {
		for (final IModifier<IBackground> modifier : new ArrayList<>(this.mModifiers)) {
			if (this.mModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
					this.mModifiers.remove(modifier);
				}
			}
		}
	}

	/**
	 * Does nothing in this stub. AndEngine's background reset also resets its registered
	 * modifiers.
	 */
	@Override
	public void reset() {
	}
}
