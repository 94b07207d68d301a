/*
 * Splash scene that shows a background, a logo, a loading sprite and one more sprite at fixed
 * positions, then uses a delay modifier as a timer. Resource loading starts when the modifier
 * starts, and after sec seconds the game state changes to the main menu, the menu is built, and
 * this scene is hidden and stops updating.
 */
package de.ixnevio.candyracer;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

public class Splash extends Scene{
	
	CandyRacerActivity activity = CandyRacerActivity.getSharedInstance();
	
    final Sprite loading;
	
	public Splash(int sec){
		//background
		Sprite background = new Sprite(0, 0, activity.CAMERA_WIDTH, activity.CAMERA_HEIGHT, activity.MenuBackTextureRegion, activity.getVertexBufferObjectManager());
		attachChild(background);
		
        Sprite logo = new Sprite(26, 55, activity.LogoTextureRegion.getWidth(), activity.LogoTextureRegion.getHeight(), activity.LogoTextureRegion, activity.getVertexBufferObjectManager());
        attachChild(logo);
        
        loading = new Sprite(282, 442, activity.LoadingTextureRegion.getWidth(), activity.LoadingTextureRegion.getHeight(), activity.LoadingTextureRegion, activity.getVertexBufferObjectManager());
        attachChild(loading);
        Sprite full = new Sprite(478, 243, activity.FullTextureRegion.getWidth(), activity.FullTextureRegion.getHeight(), activity.FullTextureRegion, activity.getVertexBufferObjectManager());
        attachChild(full);
		
		//Timer
		DelayModifier dMod = new DelayModifier(sec, new IEntityModifier.IEntityModifierListener(){
		 
		    @Override
		    public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {
		    	// Fires when the modifier first updates, so resources load while the splash is
		    	// already on screen.
		    	activity.loadRes();
		    }
		 
		    @Override
		    public void onModifierFinished(IModifier<IEntity> pModifier,IEntity pItem) {
		    	activity.GAMESTATE = CandyRacerActivity.gameState.MAINMENU;
				activity.makeMainMenu();
		    	// Hiding the scene and ignoring its updates retires it without detaching anything.
		    	setVisible(false);
		    	setIgnoreUpdate(true);
		    }
		});
		
		// The timer is registered on this scene, so it counts only while the scene receives
		// updates.
		registerEntityModifier(dMod);
		
	}

}
