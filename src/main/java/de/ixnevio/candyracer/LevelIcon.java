/*
 * A tappable level tile that keeps its level number, world number and lock flag. On release of an
 * unlocked tile, outside a scroll, it plays a click, bounces to 1.1 scale over 0.4 s and starts a
 * timer that, when it fires, sets the activity's current level and world and switches to the GAME
 * scene.
 */
package de.ixnevio.candyracer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseBounceOut;

public class LevelIcon extends Sprite {

	// ===========================================================
	// Fields
	// ===========================================================
	
	private int levelNum;
	private int worldNum;
	
	private boolean locked;
	CandyRacerActivity activity;
	/**
	 * Its scrolling flag is read so a drag released over the tile does not start a level.
	 */
	LevelSelector lev;

	// ===========================================================
	// Constructors
	// ===========================================================

	public LevelIcon(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pSpriteGroupVertexBufferObject, int level, int world,boolean nLocked,LevelSelector ls) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, pSpriteGroupVertexBufferObject);
		activity=CandyRacerActivity.getSharedInstance();
		levelNum=level;
		worldNum=world;
		locked=nLocked;
		lev=ls;
	}
	


	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		if (locked) {
			// no functionality for locked Levels
			
			
			
		} else 	{
			// Only a release counts as a tap, and only while the selector reports no scroll in
			// progress.
			if (pSceneTouchEvent.isActionUp()&& !lev.scrolling) {
				//play SOUND
				if(CandyRacerActivity.useSound) activity.clickSound.play();
				
				
								//  load a new Level
				EaseBounceOut instance = EaseBounceOut.getInstance();
				
				//Create scale mod to scale into buttons
				ScaleModifier scale = new ScaleModifier(0.4f, 1.0f, 1.1f, 1.0f, 1.1f, instance);
				// Each qualifying tap registers its own modifier and timer; the state check in the
				// callback decides whether a given firing loads a level.
				registerEntityModifier(scale);
				
				ITimerCallback mTimerCallback=new ITimerCallback(){
					@Override
					public void onTimePassed(final TimerHandler pTimerHandler) {
						// The level loads only if the level menu is still the active state when
						// the 0.4 s pass.
						if (activity.GAMESTATE == CandyRacerActivity.gameState.LEVELMENU){
						activity.currLevel=levelNum;
						activity.currWorld=worldNum;
						
						activity.makeScene(CandyRacerActivity.gameState.GAME);
						}
						// Clearing modifiers and unregistering the handler makes each timer fire
						// once.
						clearEntityModifiers();
						unregisterUpdateHandler(pTimerHandler);
					}
				};
				
				//Start the level once the scale animation is done
				registerUpdateHandler(new TimerHandler(0.4f, mTimerCallback ));
			}
			if (pSceneTouchEvent.isActionDown()) { }
			
			
		}
		// Returning false leaves the event unconsumed, so the scene's touch listener and its
		// scroll detector still see drags that start on a tile.
		return false;
					
	}
}
