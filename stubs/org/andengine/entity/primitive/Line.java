// Stand-in for AndEngine's Line: a shape from (x1,y1) to (x2,y2); its position is the first point.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	private final float mDeltaX, mDeltaY;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1);
		this.mDeltaX = pX2 - pX1;
		this.mDeltaY = pY2 - pY1;
	}

	/** The end points in scene coordinates. */
	public float getX1() {
		return this.convertLocalToSceneCoordinates(0, 0)[0];
	}

	public float getY1() {
		return this.convertLocalToSceneCoordinates(0, 0)[1];
	}

	public float getX2() {
		return this.convertLocalToSceneCoordinates(this.mDeltaX, this.mDeltaY)[0];
	}

	public float getY2() {
		return this.convertLocalToSceneCoordinates(this.mDeltaX, this.mDeltaY)[1];
	}

	@Override
	protected float[] getLocalBounds() {
		return new float[] { Math.min(0, this.mDeltaX), Math.min(0, this.mDeltaY), Math.max(0, this.mDeltaX), Math.max(0, this.mDeltaY) };
	}
}
