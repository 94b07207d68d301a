// Stand-in for AndEngine's CameraScene: a scene whose touches are converted into its camera's space.
package org.andengine.entity.scene;

import org.andengine.engine.camera.Camera;
import org.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		return super.onSceneTouchEvent(this.convertToCameraSpace(pSceneTouchEvent));
	}

	/** Scene coordinates to camera space: (x - xMin) scaled by the zoom. */
	protected TouchEvent convertToCameraSpace(final TouchEvent pSceneTouchEvent) {
		if (this.mCamera == null) {
			return pSceneTouchEvent;
		}
		final float[] camera = this.mCamera.convertSceneToCameraCoordinates(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
		return new TouchEvent(pSceneTouchEvent.getAction(), camera[0], camera[1], pSceneTouchEvent.getMotionEvent());
	}
}
