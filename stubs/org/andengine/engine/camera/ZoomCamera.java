// Stand-in for AndEngine's ZoomCamera: a camera whose visible area is its size divided by the zoom.
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	protected float mZoomFactor = 1;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.ensureInBounds();
	}

	@Override
	public float getXMin() {
		return this.getCenterX() - this.getWidth() / 2 / this.mZoomFactor;
	}

	@Override
	public float getXMax() {
		return this.getCenterX() + this.getWidth() / 2 / this.mZoomFactor;
	}

	@Override
	public float getYMin() {
		return this.getCenterY() - this.getHeight() / 2 / this.mZoomFactor;
	}

	@Override
	public float getYMax() {
		return this.getCenterY() + this.getHeight() / 2 / this.mZoomFactor;
	}
}
