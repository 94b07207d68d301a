/*
 * Builds the end-of-world screen on the activity's shared FPShud rather than on this Scene: a Menu
 * button that returns to the world menu and unloads the level, a Buy button opening a store page,
 * and two centered text lines, the first looping between colors.
 */
package de.ixnevio.candyracer;

import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseLinear;

public class EndScene extends Scene {
	 
	 
	 
	CandyRacerActivity activity;
	/**
	 * LEFT2 is the starting x of the buttons and texts; each text's x is overwritten when
	 * centered.
	 */
	int LEFT2=300;
	public EndScene(){
		
		activity=CandyRacerActivity.getSharedInstance();
		Sprite Menu;
		Sprite Buy;
		Menu = new Sprite(LEFT2, 350, activity.MenuTextureRegion.getWidth(),
				activity.MenuTextureRegion.getHeight(),
				activity.MenuTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// play SOUND
					setScale(1, 1);
					if (CandyRacerActivity.useSound)
						activity.clickSound.play();
					activity.GAMESTATE = CandyRacerActivity.gameState.WORLDMENU;
					activity.unloadLevel();
					
				}
				// Pressing enlarges the button by 5% and release restores it; returning true
				// consumes the touch.
				if (pSceneTouchEvent.isActionDown()) 
					setScale(1.05f, 1.05f);
				return true;
			}
		};
		// Registering the touch area is what routes taps to onAreaTouched; attaching makes the
		// sprite drawn.
		activity.FPShud.registerTouchArea(Menu);
		activity.FPShud.attachChild(Menu);
		
	// created but not attached to the HUD
	Buy = new Sprite(LEFT2+100, 350, activity.BuyTextureRegion.getWidth(),
			activity.BuyTextureRegion.getHeight(),
			activity.BuyTextureRegion,
			activity.getVertexBufferObjectManager()) {
		@Override
		public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
				final float pTouchAreaLocalX,
				final float pTouchAreaLocalY) {
			if (pSceneTouchEvent.isActionUp()) {
				setScale(1, 1);
				activity.openBrowser("https://play.google.com/store/apps/details?id=com.rovio.angrybirds");
				
			}
			if (pSceneTouchEvent.isActionDown()) 
				setScale(1.05f, 1.05f);
			return true;
		}
	};
	
	Text worldintroText;
	worldintroText=new Text(LEFT2,200, activity.mBitmapFont, "SWEET CONGRATULATIONS!",
			new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
	// White fades to red over 0.5 s, then back to white over 1 s, looping forever.
	ColorModifier col1D=new ColorModifier(0.5f, 1, 1,1, 0, 1,0, EaseLinear.getInstance());
	ColorModifier col2D=new ColorModifier(1, 1, 1,0, 1, 0,1, EaseLinear.getInstance());
	worldintroText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(col1D,col2D)));
	// Centering needs the text's width, known only once it is built; a 300-wide text lands at x =
	// 250.
	worldintroText.setX(400-worldintroText.getWidth()/2);
	activity.FPShud.attachChild(worldintroText);
	
	// currWorld is zero-based, so world 0 shows as WORLD 1.
	worldintroText=new Text(LEFT2,250, activity.mBitmapFont, "YOU COMPLETED WORLD "+String.valueOf(activity.currWorld+1),
			new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
	worldintroText.setX(400-worldintroText.getWidth()/2);
	activity.FPShud.attachChild(worldintroText);
	}
}
