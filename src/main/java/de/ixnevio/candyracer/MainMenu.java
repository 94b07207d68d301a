/*
 * Builds the main menu scene in its constructor. It draws a background and a logo that swings back
 * and forth, then three centered buttons stacked vertically, toggles for sound and quality at the
 * bottom left, and link buttons at the bottom right, all from textures and flags held by the
 * shared CandyRacerActivity. Each button acts when the finger is released. Play and Exit bounce
 * for 0.4 s and then ask the activity to switch scenes. Tutorial stays in this scene: it
 * unregisters the menu's touch areas and shows an overlay image, whose own release handler
 * registers them again and hides itself. The sound and quality toggles write static flags on the
 * activity, so their state outlives this scene.
 */
package de.ixnevio.candyracer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseQuadInOut;

public class MainMenu extends Scene {
	private boolean active = false;
	CandyRacerActivity activity;
	final Sprite Play, Tutorial, Exit, soundOn, soundOff, HQOn, HQOff, Facebook, Full, Comment, TutImage;
	Rectangle rec;

	public MainMenu() {
		// With binding on action down, a sprite that received the finger-down keeps getting the
		// move and up events even if the finger slides off it. This way the buttons that enlarge
		// on press below always get the release that resets their scale.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		activity = CandyRacerActivity.getSharedInstance();
		int STARTY = 140;

		// The menu and tutorial atlases are loaded before any sprite uses their regions; the
		// tutorial atlas backs TutImage at the end of the constructor.
		activity.MenuBackTextureAtlas.load();
		activity.TutorialTextureAtlas.load();
		activity.makemessage();

		// MAIN BACKGROUND
		Sprite BG;
		BG = new Sprite(0, 0,
				activity.MenuBackTextureRegion.getWidth(),
				activity.MenuBackTextureRegion.getHeight(),
				activity.MenuBackTextureRegion,
				activity.getVertexBufferObjectManager());
		this.attachChild(BG);
		
		//MOVING LOGO
		Sprite Logo;
		Logo	 = new Sprite(30, 30,
				activity.LogoSmallTextureRegion.getWidth(),
				activity.LogoSmallTextureRegion.getHeight(),
				activity.LogoSmallTextureRegion,
				activity.getVertexBufferObjectManager());
		this.attachChild(Logo);
		// Starting at 10 degrees matches the first modifier's start value, so the loop has no
		// jump: it goes from 10 to -10 over 4 s, then back over 4 s, an 8-second swing repeated
		// forever.
		Logo.setRotation(10);
		
		RotationModifier swingLeft = new RotationModifier(4f, 10, -10, EaseQuadInOut.getInstance());
		RotationModifier swingRight = new RotationModifier(4f, -10, 10, EaseQuadInOut.getInstance());
		Logo.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(swingLeft, swingRight)));

		// Main Buttons
		Play = new Sprite(50, STARTY,
				activity.MenuPlayTextureRegion.getWidth(),
				activity.MenuPlayTextureRegion.getHeight(),
				activity.MenuPlayTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the release acts. The button scales from 1.0 to 1.2 with a bounce over 0.4
				// s, and a 0.4 s timer registered on the sprite fires as the bounce ends, so the
				// animation is seen before the change to the world menu scene.
				if (pSceneTouchEvent.isActionUp()) {
					if (CandyRacerActivity.useSound)
						activity.clickSound.play();
					EaseBounceOut eb = EaseBounceOut
							.getInstance();
					ScaleModifier sm = new ScaleModifier(0.4f, 1.0f, 1.2f,
							1.0f, 1.2f, eb);
					this.registerEntityModifier(sm);
					TimerHandler temp = new TimerHandler(0.4f,
							new ITimerCallback() {
								@Override
								public void onTimePassed(
										final TimerHandler pTimerHandler) {
									activity
											.makeScene(CandyRacerActivity.gameState.WORLDMENU);
									Play.clearEntityModifiers();
									// The timer fires once because it is unregistered from the
									// same sprite it was registered on; clearing the modifiers
									// leaves nothing running on this sprite.
									Play.unregisterUpdateHandler(pTimerHandler);
								}
							});
					this.registerUpdateHandler(temp);

				}
				// Returning true marks the touch as handled, so touch areas below this button do
				// not receive it.
				return true;
			}
		};
		// Centers horizontally: with a 480-wide camera and a 200-wide button, x = 240 - 100 = 140.
		// Y stays at STARTY, and Tutorial and Exit sit 100 and 200 pixels lower.
		Play.setX(activity.CAMERA_WIDTH/2 - Play.getWidth()/2);
		this.attachChild(Play);
		this.registerTouchArea(Play);

		Tutorial = new Sprite(50, 240,
				activity.MenuTutorialTextureRegion.getWidth(),
				activity.MenuTutorialTextureRegion.getHeight(),
				activity.MenuTutorialTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					if (CandyRacerActivity.useSound)
						activity.clickSound.play();
					EaseBounceOut eb = EaseBounceOut
							.getInstance();
					ScaleModifier sm = new ScaleModifier(0.4f, 1.0f, 1.2f,
							1.0f, 1.2f, eb);
					this.registerEntityModifier(sm);
					TimerHandler temp = new TimerHandler(0.4f,
							new ITimerCallback() {
								@Override
								public void onTimePassed(
										final TimerHandler pTimerHandler) {
									// Enters tutorial mode without leaving the scene. Every menu
									// touch area is unregistered, so only TutImage, registered
									// last, can take touches until its own release handler
									// restores them.
									activity.GAMESTATE = CandyRacerActivity.gameState.TUTORIAL;
									unregisterTouchArea(Exit);
									unregisterTouchArea(Play);
									unregisterTouchArea(Tutorial);
									unregisterTouchArea(HQOn);
									unregisterTouchArea(soundOn);
									unregisterTouchArea(Full);
									unregisterTouchArea(Facebook);
									unregisterTouchArea(Comment);
									TutImage.setVisible(true);
									registerTouchArea(TutImage);
									// Clearing the modifier leaves Tutorial at the 1.2 scale it
									// reached; TutImage's handler sets it back to 1 on return.
									Tutorial.clearEntityModifiers();
									Tutorial.unregisterUpdateHandler(pTimerHandler);
								}
							});
					this.registerUpdateHandler(temp);

				}
				return true;
			}
		};
		Tutorial.setX(activity.CAMERA_WIDTH/2 - Tutorial.getWidth()/2);
		this.attachChild(Tutorial);
		this.registerTouchArea(Tutorial);

		Exit = new Sprite(50, 340,
				activity.MenuExitTextureRegion.getWidth(),
				activity.MenuExitTextureRegion.getHeight(),
				activity.MenuExitTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					if (CandyRacerActivity.useSound)
						activity.clickSound.play();
					EaseBounceOut eb = EaseBounceOut
							.getInstance();
					ScaleModifier sm = new ScaleModifier(0.4f, 1.0f, 1.2f,
							1.0f, 1.2f, eb);
					this.registerEntityModifier(sm);
					// Same bounce and 0.4 s delay as Play, after which the activity receives the
					// EXIT state.
					TimerHandler temp = new TimerHandler(0.4f,
							new ITimerCallback() {
								@Override
								public void onTimePassed(
										final TimerHandler pTimerHandler) {
									activity
											.makeScene(CandyRacerActivity.gameState.EXIT);
									Exit.clearEntityModifiers();
									Exit.unregisterUpdateHandler(pTimerHandler);
								}
							});
					this.registerUpdateHandler(temp);

				}
				return true;
			}
		};
		Exit.setX(activity.CAMERA_WIDTH/2 - Exit.getWidth()/2);
		this.attachChild(Exit);
		this.registerTouchArea(Exit);
		
		//Sound Handler
		soundOn = new Sprite(0, 0,
				activity.SoundOnTextureRegion.getWidth(),
				activity.SoundOnTextureRegion.getHeight(),
				activity.SoundOnTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// Flips the shared static sound flag and saves it through the activity.
					// soundOn stays the registered touch area in both states; soundOff, placed on
					// the same spot, only shows the off picture, and its handler does nothing.
					if (CandyRacerActivity.useSound) {
						CandyRacerActivity.useSound = false;
						activity.setSound(false);
						this.setVisible(false);
						soundOff.setVisible(true);
						

					} else {
						CandyRacerActivity.useSound = true;
						activity.setSound(true);
						this.setVisible(true);
						soundOff.setVisible(false);
					}
				}
				if (pSceneTouchEvent.isActionDown()) {

				}
				return true;
			}
		};
		soundOn.setX(10);
		// Bottom-left corner, 10 pixels in from the left and bottom edges.
		soundOn.setY(activity.CAMERA_HEIGHT - soundOn.getHeight() - 10);
		
		
		// Initial visibility mirrors the saved flag; soundOff below uses the inverse test, so
		// exactly one of the two pictures shows.
		if (CandyRacerActivity.useSound)
			soundOn.setVisible(true);
		else
			soundOn.setVisible(false);
		this.attachChild(soundOn);
		this.registerTouchArea(soundOn);

		soundOff = new Sprite(0, 0,
				activity.SoundOffTextureRegion.getWidth(),
				activity.SoundOffTextureRegion.getHeight(),
				activity.SoundOffTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {

				}
				if (pSceneTouchEvent.isActionDown()) {

				}
				return true;
			}
		};
		soundOff.setX(10);
		soundOff.setY(activity.CAMERA_HEIGHT - soundOn.getHeight() - 10);

		if (CandyRacerActivity.useSound)
			soundOff.setVisible(false);
		else
			soundOff.setVisible(true);
		this.attachChild(soundOff);

		//Highqualiti Toggle
		HQOn = new Sprite(0, 0,
				activity.LQTextureRegion.getWidth(),
				activity.LQTextureRegion.getHeight(),
				activity.LQTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// SLOWDEVICE true means low quality, shown by the LQ picture on HQOn.
					// Releasing flips it: a slow device is switched to high quality and HQOff's HQ
					// picture appears, and the reverse. As with sound, HQOn keeps the touch area
					// in both states.
					if (CandyRacerActivity.SLOWDEVICE){
						CandyRacerActivity.SLOWDEVICE = false;
						activity.setHighQuality(true);
						this.setVisible(false);
						HQOff.setVisible(true);
						

					} else {
						CandyRacerActivity.SLOWDEVICE = true;
						activity.setHighQuality(false);
						this.setVisible(true);
						HQOff.setVisible(false);
					}
				}
				if (pSceneTouchEvent.isActionDown()) {

				}
				return true;
			}
		};
		HQOn.setX(10);
		// Two icon heights up from the bottom, which stacks the quality toggle directly above the
		// sound toggle when both icons share a height.
		HQOn.setY(activity.CAMERA_HEIGHT - HQOn.getHeight() * 2 - 10);


		if (CandyRacerActivity.SLOWDEVICE) HQOn.setVisible(true);
		else HQOn.setVisible(false);
		this.attachChild(HQOn);
		this.registerTouchArea(HQOn);
		
		HQOff = new Sprite(0, 0,
				activity.HQTextureRegion.getWidth(),
				activity.HQTextureRegion.getHeight(),
				activity.HQTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {

				}
				if (pSceneTouchEvent.isActionDown()) {

				}
				return true;
			}
		};
		HQOff.setX(10);
		HQOff.setY(activity.CAMERA_HEIGHT - HQOff.getHeight() * 2 - 10);

		if (CandyRacerActivity.SLOWDEVICE)
			HQOff.setVisible(false);
		else
			HQOff.setVisible(true);
		this.attachChild(HQOff);
		
		// FACEBOOK BUTTON
		Facebook = new Sprite(0, 0,
				activity.FacebookTextureRegion.getWidth(),
				activity.FacebookTextureRegion.getHeight(),
				activity.FacebookTextureRegion,
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Pressing enlarges the button to 1.05, and releasing restores scale 1 before the
				// activity opens the page; touch binding makes sure the release arrives.
				if (pSceneTouchEvent.isActionUp()) {
					this.setScale(1,1);
					activity.openBrowser("https://social.example/game-page");
				}
				if (pSceneTouchEvent.isActionDown()) {
					this.setScale(1.05f,1.05f);
				}
				return true;
			}
		};
		Facebook.setX(activity.CAMERA_WIDTH - Facebook.getWidth() - 10);
		Facebook.setY(activity.CAMERA_HEIGHT - Facebook.getHeight() * 2 - 10);
		this.attachChild(Facebook);
		this.registerTouchArea(Facebook);
		
		// buy full BUTTON
		Full = new Sprite(0, 0,
				activity.BuyTextureRegion.getWidth(),
				activity.BuyTextureRegion.getHeight(),
				activity.BuyTextureRegion, 
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					this.setScale(1,1);
					activity.openBrowser("market://details?id=com.example.game_full");
				}
				if (pSceneTouchEvent.isActionDown()) {
					this.setScale(1.05f,1.05f);
				}
				return true;
			}
		};
		// Full sits three icon heights up, above the other two right-hand buttons placed at one
		// and two heights.
		Full.setX(activity.CAMERA_WIDTH - Full.getWidth() - 10);
		Full.setY(activity.CAMERA_HEIGHT - Full.getHeight() * 3 - 10);
		
		// COMMENT BUTTON
		Comment = new Sprite(0, 0,
				activity.CommentTextureRegion.getWidth(),
				activity.CommentTextureRegion.getHeight(),
				activity.CommentTextureRegion, 
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					this.setScale(1,1);
					// The target link is read from the activity's commentLink field at release
					// time.
					activity.openBrowser(activity.commentLink);
				}
				if (pSceneTouchEvent.isActionDown()) {
					this.setScale(1.05f,1.05f);
				}
				return true;
			}
		};
		Comment.setX(activity.CAMERA_WIDTH - Comment.getWidth() - 10);
		Comment.setY(activity.CAMERA_HEIGHT - Comment.getHeight() * 1 - 10);
		this.attachChild(Comment);
		this.registerTouchArea(Comment);
		
		//tuotioral image
		TutImage = new Sprite(0, 0,
				activity.TutorialTextureRegion.getWidth(),
				activity.TutorialTextureRegion.getHeight(),
				activity.TutorialTextureRegion, 
				activity.getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					// Reverses the Tutorial button's callback: TutImage drops its own touch area,
					// the state returns to MAINMENU, and the menu touch areas are registered
					// again. The unqualified setVisible at the end hides TutImage itself.
					unregisterTouchArea(TutImage);
					activity.GAMESTATE = CandyRacerActivity.gameState.MAINMENU;
					if (CandyRacerActivity.useSound) activity.clickSound.play();
					// Undoes the 1.2 scale that the Tutorial button kept after its bounce.
					Tutorial.setScale(1, 1);
					registerTouchArea(Exit);
					registerTouchArea(Play);
					registerTouchArea(Tutorial);
					registerTouchArea(HQOn);
					registerTouchArea(soundOn);
					registerTouchArea(Full);
					registerTouchArea(Facebook);
					registerTouchArea(Comment);
					setVisible(false);
					
				}
				if (pSceneTouchEvent.isActionDown()) {

				}
				return true;
			}
		};
		// Centered on the camera, then shifted 10 pixels right and 10 pixels down.
		TutImage.setX((activity.CAMERA_WIDTH / 2 - TutImage.getWidth()/2) + 10);
		TutImage.setY((activity.CAMERA_HEIGHT / 2 - TutImage.getHeight()/2) + 10);
		// Stays hidden and unregistered as a touch area until the Tutorial button's timer shows
		// it.
		TutImage.setVisible(false);
		this.attachChild(TutImage);

	}
}
