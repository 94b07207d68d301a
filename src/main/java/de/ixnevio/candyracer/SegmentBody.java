/*
 * Pairs a Box2D body with an x and y coordinate stored beside it.
 */
package de.ixnevio.candyracer;

import com.badlogic.gdx.physics.box2d.Body;

public class SegmentBody {

	public float x,y;
	public Body body;

	CandyRacerActivity activity = CandyRacerActivity.getSharedInstance();
	
	public SegmentBody(Body pBody, float pX, float pY) {	
		this.x = pX; 
		this.y = pY; 
		this.body = pBody;	
		
	}
	
}
