/*
 * Snowflake sprite that starts at a random point on the screen with a random drift of 30 to 60
 * units per second downward and -20 to 20 sideways, and moves by those velocities each frame. Its
 * positions are measured relative to the SnowBatch offset.
 */
package de.ixnevio.candyracer;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Snow extends Sprite {

	private float xvel, yvel;
	private float alphainc;

	CandyRacerActivity activity = CandyRacerActivity
			.getSharedInstance();

	public Snow(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager);

		setPosition(
				(float) (Math.random() * activity.CAMERA_WIDTH),
				(float) (Math.random() * activity.CAMERA_HEIGHT));
		
		yvel = (float) (30 + Math.random()*30);
		xvel = (float) (-20 + Math.random() * 40);
		alphainc = 1f;

	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {

		// Flakes that drifted off the left edge are respawned inside the visible area
		if (this.getX() < (CandyRacerActivity.camera.getCenterX()-(activity.CAMERA_WIDTH/2)) - activity.SnowBatch.getX() 
				&& isCulled(CandyRacerActivity.camera)) {

			// The new x lies between the camera centre and one screen width to its right; if it
			// lands on the screen's right half the flake restarts at the top edge, otherwise at a
			// random height so it enters from the right.
			this.setX((float) (CandyRacerActivity.camera.getCenterX()+(Math.random()*activity.CAMERA_WIDTH) - activity.SnowBatch.getX()));
			
			if(this.getX() < (CandyRacerActivity.camera.getCenterX()+(activity.CAMERA_WIDTH/2)) - activity.SnowBatch.getX()){
				this.setY((CandyRacerActivity.camera.getCenterY()-(activity.CAMERA_HEIGHT/2)) - activity.SnowBatch.getY());
			} else{
				this.setY((float) (CandyRacerActivity.camera.getCenterY()+(Math.random()*activity.CAMERA_HEIGHT)-(activity.CAMERA_HEIGHT/2) - activity.SnowBatch.getY()));
			}
			
		} 

		this.setX((this.getX() + pSecondsElapsed * xvel));
		this.setY(this.getY() + pSecondsElapsed * yvel);

		super.onManagedUpdate(pSecondsElapsed);
	}

}
