/*
 * Keeps a parallax background in step with a camera's horizontal position by comparing the
 * camera's left edge each frame with the last one seen and shifting the parallax value by the
 * difference, so the layers scroll against the camera's movement.
 */
package de.ixnevio.candyracer;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.background.ParallaxBackground;

public class ScrollableParallaxBackground extends ParallaxBackground {

	private float cameraOffsetX;
	private Camera camera;
	private float cameraPreviousX;
	
	public ScrollableParallaxBackground(float pRed, float pGreen, float pBlue, Camera camera) {
		super(pRed, pGreen, pBlue);
		this.camera = camera;
		this.cameraPreviousX = this.camera.getXMin();
		// Starting at the negated left edge means a camera whose xMin is 100 begins with a
		// parallax value of -100.
		this.mParallaxValue = -this.camera.getXMin();
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed){
		super.onUpdate(pSecondsElapsed);
		
		if (this.cameraPreviousX != this.camera.getXMin()){	
			// A camera moving right from 100 to 130 gives an offset of -30, which lowers the
			// parallax value by 30.
			this.cameraOffsetX = this.cameraPreviousX - this.camera.getXMin();			
			this.cameraPreviousX = this.camera.getXMin();
			this.mParallaxValue += this.cameraOffsetX;			
		}
	}

}
