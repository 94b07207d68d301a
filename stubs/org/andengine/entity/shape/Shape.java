// Stand-in for AndEngine's Shape: an entity with local bounds used for culling and collision tests.
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;

public class Shape extends Entity implements IShape {
	public Shape(final float pX, final float pY) {
		super(pX, pY);
	}

	/** {minX, minY, maxX, maxY} in local coordinates. */
	protected float[] getLocalBounds() {
		return new float[] { 0, 0, 0, 0 };
	}

	/** Culling only skips drawing, and nothing is drawn here. */
	@Override
	public void setCullingEnabled(final boolean pCullingEnabled) {
	}

	/** True when the shape's scene-space bounding box lies completely outside the camera's view. */
	@Override
	public boolean isCulled(final Camera pCamera) {
		final float[] corners = this.getSceneCorners();
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < 8; i += 2) {
			minX = Math.min(minX, corners[i]);
			maxX = Math.max(maxX, corners[i]);
			minY = Math.min(minY, corners[i + 1]);
			maxY = Math.max(maxY, corners[i + 1]);
		}
		return maxX < pCamera.getXMin() || minX > pCamera.getXMax() || maxY < pCamera.getYMin() || minY > pCamera.getYMax();
	}

	/** Separating-axis test of the two shapes' local bounds, each transformed into scene space. */
	@Override
	public boolean collidesWith(final IShape pOtherShape) {
		final float[] a = this.getSceneCorners();
		final float[] b = ((Shape) pOtherShape).getSceneCorners();
		return !hasSeparatingAxis(a, b) && !hasSeparatingAxis(b, a);
	}

	private float[] getSceneCorners() {
		final float[] bounds = this.getLocalBounds();
		final float[] corners = new float[8];
		final float[][] local = { { bounds[0], bounds[1] }, { bounds[2], bounds[1] }, { bounds[2], bounds[3] }, { bounds[0], bounds[3] } };
		for (int i = 0; i < 4; i++) {
			final float[] scene = this.convertLocalToSceneCoordinates(local[i][0], local[i][1]);
			corners[2 * i] = scene[0];
			corners[2 * i + 1] = scene[1];
		}
		return corners;
	}

	private static boolean hasSeparatingAxis(final float[] pEdges, final float[] pOther) {
		for (int i = 0; i < 4; i++) {
			final int j = (i + 1) % 4;
			final float axisX = -(pEdges[2 * j + 1] - pEdges[2 * i + 1]);
			final float axisY = pEdges[2 * j] - pEdges[2 * i];
			if (axisX == 0 && axisY == 0) {
				continue;
			}
			float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
			for (int k = 0; k < 4; k++) {
				final float pa = pEdges[2 * k] * axisX + pEdges[2 * k + 1] * axisY;
				final float pb = pOther[2 * k] * axisX + pOther[2 * k + 1] * axisY;
				minA = Math.min(minA, pa);
				maxA = Math.max(maxA, pa);
				minB = Math.min(minB, pb);
				maxB = Math.max(maxB, pb);
			}
			if (maxA < minB || maxB < minA) {
				return true;
			}
		}
		return false;
	}
}
