// Stand-in for AndEngine's Entity: transform, colour, children, update handlers and modifiers; draws nothing.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

public class Entity implements IEntity {
	protected float mX, mY;
	protected float mRotation;
	protected float mScaleX = 1, mScaleY = 1;
	protected float mRotationCenterX, mRotationCenterY;
	protected float mScaleCenterX, mScaleCenterY;
	protected float mRed = 1, mGreen = 1, mBlue = 1, mAlpha = 1;
	protected boolean mVisible = true;
	protected boolean mIgnoreUpdate;
	protected boolean mChildrenIgnoreUpdate;
	protected int mZIndex;
	private IEntity mParent;
	private final List<IEntity> mChildren = new ArrayList<>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
	private final List<IEntityModifier> mEntityModifiers = new ArrayList<>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public void setScaleX(final float pScaleX) {
		this.mScaleX = pScaleX;
	}

	public void setScaleY(final float pScaleY) {
		this.mScaleY = pScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public void setScaleCenterX(final float pScaleCenterX) {
		this.mScaleCenterX = pScaleCenterX;
	}

	public void setScaleCenterY(final float pScaleCenterY) {
		this.mScaleCenterY = pScaleCenterY;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	public void setChildrenIgnoreUpdate(final boolean pChildrenIgnoreUpdate) {
		this.mChildrenIgnoreUpdate = pChildrenIgnoreUpdate;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	public void setRed(final float pRed) {
		this.mRed = pRed;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pParent) {
		this.mParent = pParent;
	}

	@Override
	public void attachChild(final IEntity pEntity) {
		if (pEntity.getParent() != null) {
			throw new IllegalStateException("Entity is attached elsewhere");
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if (this.mChildren.remove(pEntity)) {
			pEntity.setParent(null);
			return true;
		}
		return false;
	}

	@Override
	public void detachChildren() {
		for (final IEntity child : this.mChildren) {
			child.setParent(null);
		}
		this.mChildren.clear();
	}

	@Override
	public int getChildCount() {
		return this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	/** Stable sort by z-index: children with equal z-index keep their attach order. */
	@Override
	public void sortChildren() {
		this.mChildren.sort(Comparator.comparingInt(IEntity::getZIndex));
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers.remove(pUpdateHandler);
	}

	@Override
	public void clearUpdateHandlers() {
		this.mUpdateHandlers.clear();
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		this.mEntityModifiers.add(pEntityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		this.mEntityModifiers.clear();
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		if (!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Does nothing here, whereas AndEngine's Entity.reset restores visibility, rotation, scale and
	 * colour and resets the entity's modifiers and children.
	 */
	@Override
	public void reset() {
	}

	/**
	 * Runs the entity modifiers, then the update handlers, then the children. Each list is walked over a
	 * copy, skipping entries removed meanwhile, so callbacks may unregister, clear or detach freely.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (final IEntityModifier modifier : new ArrayList<>(this.mEntityModifiers)) {
			if (this.mEntityModifiers.contains(modifier)) {
				modifier.onUpdate(pSecondsElapsed, this);
				if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
					this.mEntityModifiers.remove(modifier);
				}
			}
		}
		for (final IUpdateHandler handler : new ArrayList<>(this.mUpdateHandlers)) {
			if (this.mUpdateHandlers.contains(handler)) {
				handler.onUpdate(pSecondsElapsed);
			}
		}
		if (!this.mChildrenIgnoreUpdate) {
			for (final IEntity child : new ArrayList<>(this.mChildren)) {
				if (child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	/**
	 * Each call returns a new array, whereas AndEngine's Entity returns a shared static array that
	 * the next conversion overwrites. Code that keeps the result works here but may not with
	 * AndEngine.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] point = { pX, pY };
		this.localToParent(point);
		return (this.mParent == null) ? point : this.mParent.convertLocalToSceneCoordinates(point[0], point[1]);
	}

	/**
	 * This also returns a new array per call, unlike AndEngine, which reuses one shared array.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] point = (this.mParent == null) ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		this.parentToLocal(point);
		return point;
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(0, 0);
	}

	/** Scale about the scale centre, rotate (degrees, clockwise with y down) about the rotation centre, translate. */
	private void localToParent(final float[] pPoint) {
		float x = this.mScaleCenterX + (pPoint[0] - this.mScaleCenterX) * this.mScaleX;
		float y = this.mScaleCenterY + (pPoint[1] - this.mScaleCenterY) * this.mScaleY;
		if (this.mRotation != 0) {
			final double radians = Math.toRadians(this.mRotation);
			final float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
			final float dX = x - this.mRotationCenterX, dY = y - this.mRotationCenterY;
			x = this.mRotationCenterX + dX * cos - dY * sin;
			y = this.mRotationCenterY + dX * sin + dY * cos;
		}
		pPoint[0] = x + this.mX;
		pPoint[1] = y + this.mY;
	}

	private void parentToLocal(final float[] pPoint) {
		float x = pPoint[0] - this.mX;
		float y = pPoint[1] - this.mY;
		if (this.mRotation != 0) {
			final double radians = Math.toRadians(this.mRotation);
			final float cos = (float) Math.cos(radians), sin = (float) Math.sin(radians);
			final float dX = x - this.mRotationCenterX, dY = y - this.mRotationCenterY;
			x = this.mRotationCenterX + dX * cos + dY * sin;
			y = this.mRotationCenterY - dX * sin + dY * cos;
		}
		pPoint[0] = this.mScaleCenterX + (x - this.mScaleCenterX) / this.mScaleX;
		pPoint[1] = this.mScaleCenterY + (y - this.mScaleCenterY) / this.mScaleY;
	}
}
