/*
 * Collectible star sprite that checks each update whether the car sprite overlaps it. On the first
 * hit it plays a sound if sound is on, adds one to the time, then hides itself and stops updating.
 */
package de.ixnevio.candyracer;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Star extends Sprite {


	private float aniTime = 0.5f;
	private boolean hit = false;

	CandyRacerActivity activity;
		
	public Star(float pX, float pY, float pWidth, float pHeight,
			ITextureRegion pTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pVertexBufferObjectManager);


		hit = false;
				
		activity = CandyRacerActivity.getSharedInstance();
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {


		// The cheap x test runs first, so collidesWith is skipped for any star at or beyond 50
		// units right of the car's x.
		if(this.getX() <  CandyRacerActivity.CarSprite.getX()+50 && CandyRacerActivity.CarSprite.collidesWith(this) && !hit){
			if(CandyRacerActivity.useSound){CandyRacerActivity.starSound.play();}

			CandyRacerActivity.addToTime(1);
			hit=true;
			setVisible(false);
			setIgnoreUpdate(true);
		}
			
		super.onManagedUpdate(pSecondsElapsed);
	}
	
	
}
