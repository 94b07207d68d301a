/*
 * Builds the world-selection menu as a camera scene, reading textures, fonts, music and saved
 * progress from the shared CandyRacerActivity. The constructor does all the work: it sets
 * backgrounds, adds a swinging logo and a centred golden-candy total, then creates one tile per
 * world. A tile whose unlock check returns "true" gets a medal count and a small star and is
 * registered as a touch area. Other tiles get a lock and half transparency and are never
 * registered, so taps on them are ignored. Releasing a registered tile plays a bounce, waits 0.4
 * s, sets currWorld and asks the activity for the level menu.
 */
package de.ixnevio.candyracer;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.CameraScene;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseQuadInOut;

public class WorldSelector extends CameraScene implements IOnSceneTouchListener {
	
	/**
	 * Shared activity instance, fetched once in the constructor and used by every tile callback.
	 */
	CandyRacerActivity activity;
	/**
	 * World2 is assigned in the constructor; lock1 is set only when world 1 is locked.
	 */
	Sprite World1, World2, World3, lock1;
	/**
	 * Assigned only in the unlocked branch for world 1; updateMenu writes to it.
	 */
	Text ScoreText1;
	/**
	 * Value half of the golden-candy row, kept as a field so updateMenu can rewrite it.
	 */
	private Text TotalScoreText2;
	Rectangle rec;
	
	/**
	 * if is active or not
	 */
	private boolean active = false;
	
	/**
	 * Everything the scene shows is created here, so the activity's texture regions, fonts, sounds
	 * and world data must already be set up before construction.
	 */
	public WorldSelector() {
		// Binds move and up events to the area that got the down event, so a release still reaches
		// the tile that was pressed even if the finger slid off it.
		this.setTouchAreaBindingOnActionDownEnabled(true);
	
		activity = CandyRacerActivity.getSharedInstance();
		
		// Top y of the three tiles; the golden-candy row sits 20 px below their bottom edge.
		int STARTY = 150;

		// load scene resources
		activity.WorldMenuTextureAtlas.load();

		// stop and rewind level music if it is playing
		if (activity.mMusic.isPlaying()) { activity.mMusic.pause(); activity.mMusic.seekTo(0); }
		
		// set background
		this.setBackgroundEnabled(true);
		
		// The world's Color entries are 0–255 channel values scaled to 0–1, e.g. 255 becomes 1.0
		// and 51 becomes 0.2.
		activity.mScene.setBackground(new Background(activity.world.Color[0]/255.0F, 
				activity.world.Color[1]/255.0F, 
				activity.world.Color[2]/255.0F));
		
		// The menu image serves as the scene background and is also attached as a child.
		Sprite BG = new Sprite(0f,0f, activity.WorldMenuTextureRegion.getWidth(), activity.WorldMenuTextureRegion.getHeight() , activity.WorldMenuTextureRegion, activity.getVertexBufferObjectManager());
		this.setBackground(new SpriteBackground(BG));
		
		this.attachChild(BG);
		
		Sprite Logo = new Sprite(30f,30f, activity.LogoSmallTextureRegion.getWidth(), activity.LogoSmallTextureRegion.getHeight() , activity.LogoSmallTextureRegion, activity.getVertexBufferObjectManager());
		this.attachChild(Logo);
		
		// Starting at 10 degrees matches swingLeft's start, so the loop begins without a jump; one
		// full swing out and back takes 8 s.
		Logo.setRotation(10);
		RotationModifier swingLeft = new RotationModifier(4f, 10, -10, EaseQuadInOut.getInstance());
		RotationModifier swingRight = new RotationModifier(4f, -10, 10, EaseQuadInOut.getInstance());
		
		Logo.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(swingLeft, swingRight)));
		
		Text worldintroText = new Text(50, 100, activity.mBitmapFont, "SELECT A WORLD:", new TextOptions(HorizontalAlign.LEFT), activity.getVertexBufferObjectManager());
		// Centres the heading on x = 400: a 300 px wide text lands at x = 250.
		worldintroText.setX(400 - worldintroText.getWidth()/2);
		this.attachChild(worldintroText);
		
		Text TotalScoreText = new Text(50, STARTY + activity.WorldTextureRegion[0].getHeight()+20,
				activity.mBitmapFont, "GOLDEN CANDYS: ", 
				new TextOptions(HorizontalAlign.LEFT), 
				activity.getVertexBufferObjectManager());
		this.attachChild(TotalScoreText);
			
		// The placeholder sets the Text's capacity at 14 characters, so any value later set here
		// must fit in that.
		TotalScoreText2 = new Text(50, STARTY + activity.WorldTextureRegion[0].getHeight()+20,
				activity.mBitmapFont, "XXXXXXXXXXXXXX",
				new TextOptions(HorizontalAlign.LEFT),
					activity.getVertexBufferObjectManager() );
			
		TotalScoreText2.setText(activity.getTotalGoldenMedals());
			
		// Centres label and value as one block around x = 400, with 10 px between them. Example:
		// label 200 px, value 40 px gives label x = 280 (ending at 480) and value x = 400 + (100 −
		// 20) + 10 = 490.
		TotalScoreText.setX(400-(TotalScoreText.getWidth()+TotalScoreText2.getWidth())/2);
		TotalScoreText2.setX(400+(TotalScoreText.getWidth()/2-(TotalScoreText2.getWidth()/2))+10);
			
		activity.setMenuColor(TotalScoreText2);
		this.attachChild(TotalScoreText2);
		
		// Tiles sit at x = 50, 290 and 530, each 240 px apart.
		Sprite World1 = new Sprite(50, STARTY, activity.WorldTextureRegion[0].getWidth(), activity.WorldTextureRegion[0].getHeight() , activity.WorldTextureRegion[0], activity.getVertexBufferObjectManager()) {
			/**
			 * play level & goto levelMenu
			 */
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the release starts the transition; the method returns true for every event,
				// so the tile consumes it.
				if(pSceneTouchEvent.isActionUp()) {

					if(CandyRacerActivity.useSound)
						activity.clickSound.play();
	
					EaseBounceOut bounceEase = EaseBounceOut.getInstance();
					// Scales from 1.0 to 1.1 over 0.4 s, the same length as the timer, so the
					// scene switch comes after the bounce ends.
					ScaleModifier scaleModifier = new ScaleModifier(0.4F, 1.0F, 1.1F, 1.0F, 1.1F, bounceEase);
					this.registerEntityModifier(scaleModifier);

					TimerHandler delayTimerHandler = new TimerHandler(0.4F, new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
							// Skips the switch if GAMESTATE has left WORLDMENU during the 0.4 s
							// delay.
							if (activity.GAMESTATE == CandyRacerActivity.gameState.WORLDMENU) {
								activity.currWorld = 0;
								activity.makeScene(CandyRacerActivity.gameState.LEVELMENU);
							}

							// Removing the timer makes the callback run once per tap.
							clearEntityModifiers();
							unregisterUpdateHandler(pTimerHandler);
						}
					});
					this.registerUpdateHandler(delayTimerHandler); 
				}
				if(pSceneTouchEvent.isActionDown()){
				}
				return true;
			}
		};
		this.attachChild(World1);

		// isLevelUnLocked returns a string, and only the exact value "true" counts as unlocked.
		// This check is negated, so here the locked case comes first.
		if(!activity.isLevelUnLocked(1,1).equals("true")) { //(Is it unlocked?)
			lock1 = new Sprite(0f,0f, activity.LockTextureRegion.getWidth(), activity.LockTextureRegion.getHeight() , activity.LockTextureRegion, activity.getVertexBufferObjectManager());
			// The lock is a child of the tile, so these coordinates are tile-local and centre it
			// in the tile.
			lock1.setX(activity.WorldTextureRegion[0].getWidth()/2-lock1.getWidth()/2);
			lock1.setY(activity.WorldTextureRegion[0].getHeight()/2-lock1.getHeight()/2);
			World1.attachChild(lock1);
			// A locked tile stays half transparent and is not registered as a touch area.
			World1.setAlpha(0.5f); 
		} else {
			// The 24-character placeholder reserves room for the later medal text and for
			// updateMenu's score text.
			ScoreText1 = new Text(0, 0,activity.gameFont, "XXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager() );
			// Shows medals earned over levels in the world, e.g. "3/10".
			ScoreText1.setText(activity.getWorldMedals(1)+"/"+ activity.world.worldLevels[0]);
			// Centred in the tile, then moved 15 px right to leave room for the star; both sit 55
			// px above the tile's bottom.
			ScoreText1.setX(activity.WorldTextureRegion[0].getWidth()/2-ScoreText1.getWidth()/2+15);
			ScoreText1.setY(activity.WorldTextureRegion[0].getHeight()-55);
			activity.setMenuColor(ScoreText1);
			World1.attachChild(ScoreText1);
			
			Sprite MiniStar = new Sprite(0f,0f, activity.GoldTextureRegion.getWidth(), activity.GoldTextureRegion.getHeight() , activity.GoldTextureRegion, activity.getVertexBufferObjectManager());
			// The star's x is 30 px left of where an unshifted centred text would start, i.e. 45
			// px left of the text's actual x.
			MiniStar.setX(activity.WorldTextureRegion[0].getWidth()/2-ScoreText1.getWidth()/2-30);
			MiniStar.setY(activity.WorldTextureRegion[0].getHeight()-55);
			// Scaling about the top-left corner keeps the star at its set position while it
			// shrinks to half size.
			MiniStar.setScaleCenter(0, 0);
			MiniStar.setScale(0.5f,0.5f);
			World1.attachChild(MiniStar);
			this.registerTouchArea(World1);
		}

		// Sized from WorldTextureRegion[0] but drawn with region 1; the lock and text placement
		// below also use region 0's size.
		World2 = new Sprite(290, STARTY, activity.WorldTextureRegion[0].getWidth(), activity.WorldTextureRegion[0].getHeight() , activity.WorldTextureRegion[1], activity.getVertexBufferObjectManager()) {
			/**
			 * play level & goto levelMenu
			 */
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()) {
					// play sound
					if(CandyRacerActivity.useSound)activity.clickSound.play();		
					
					EaseBounceOut bounceEase = EaseBounceOut.getInstance();
					ScaleModifier scaleModifier = new ScaleModifier(0.4F, 1.0F, 1.1F, 1.0F, 1.1F, bounceEase);
					this.registerEntityModifier(scaleModifier);
					TimerHandler delayTimerHandler = new TimerHandler(0.4F, new ITimerCallback() {
						public void onTimePassed(final TimerHandler pTimerHandler) {
							if (activity.GAMESTATE == CandyRacerActivity.gameState.WORLDMENU) {
								activity.currWorld = 1;
								activity.makeScene(CandyRacerActivity.gameState.LEVELMENU);
							}

							clearEntityModifiers();
							unregisterUpdateHandler(pTimerHandler);
						}
					});
					this.registerUpdateHandler(delayTimerHandler); 
				}
				if(pSceneTouchEvent.isActionDown()){
				}
				return true;
			}
		};
		this.attachChild(World2);
		
		// This Text gets its final string at creation, so its capacity is exactly that string's
		// length.
		if(activity.isLevelUnLocked(1,2).equals("true")) { //(Is it unlocked?)
			Text ScoreText = new Text(0, 0,activity.gameFont, activity.getWorldMedals(2)+"/"+ activity.world.worldLevels[1], new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager() );
			ScoreText.setX(activity.WorldTextureRegion[0].getWidth()/2-ScoreText.getWidth()/2+15);
			ScoreText.setY(activity.WorldTextureRegion[0].getHeight()-55);
			activity.setMenuColor(ScoreText);
			World2.attachChild(ScoreText);
			
			Sprite MiniStar = new Sprite(0f,0f, activity.GoldTextureRegion.getWidth(), activity.GoldTextureRegion.getHeight() , activity.GoldTextureRegion, activity.getVertexBufferObjectManager());
			MiniStar.setX(activity.WorldTextureRegion[0].getWidth()/2-ScoreText.getWidth()/2-30);
			MiniStar.setY(activity.WorldTextureRegion[0].getHeight()-55);
			MiniStar.setScaleCenter(0, 0);
			MiniStar.setScale(0.5f,0.5f);
			World2.attachChild(MiniStar);
			this.registerTouchArea(World2);
		} else {
			Sprite lock = new Sprite(0f,0f, activity.LockTextureRegion.getWidth(), activity.LockTextureRegion.getHeight() , activity.LockTextureRegion, activity.getVertexBufferObjectManager());
			lock.setX(activity.WorldTextureRegion[0].getWidth()/2-lock.getWidth()/2);
			lock.setY(activity.WorldTextureRegion[0].getHeight()/2-lock.getHeight()/2);
			World2.attachChild(lock);
			World2.setAlpha(0.5f);
		}
		
		// Same behaviour as the other tiles, with region 2 and currWorld 2.
		Sprite World3 = new Sprite(530, STARTY, activity.WorldTextureRegion[0].getWidth(), activity.WorldTextureRegion[0].getHeight() , activity.WorldTextureRegion[2], activity.getVertexBufferObjectManager()) {
			/**
			 * play level & goto levelMenu
			 */
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()) {
					// play sound
					if(CandyRacerActivity.useSound)activity.clickSound.play();		
					EaseBounceOut bounceEase = EaseBounceOut.getInstance();
					ScaleModifier scaleModifier = new ScaleModifier(0.4F, 1.0F, 1.1F, 1.0F, 1.1F, bounceEase);
					this.registerEntityModifier(scaleModifier);
					TimerHandler delayTimerHandler = new TimerHandler(0.4F, new ITimerCallback() {
						@Override
						public void onTimePassed(final TimerHandler pTimerHandler) {
							if (activity.GAMESTATE == CandyRacerActivity.gameState.WORLDMENU) {
								activity.currWorld = 2;
								activity.makeScene(CandyRacerActivity.gameState.LEVELMENU);
							}

							clearEntityModifiers();
							unregisterUpdateHandler(pTimerHandler);
						}
					});
					this.registerUpdateHandler(delayTimerHandler); 
				}
				if(pSceneTouchEvent.isActionDown()){
				}
				return true;
			}
		};
		this.attachChild(World3);
		
		// Uses the same unlock test as world 2, with level index 3.
		if(activity.isLevelUnLocked(1,3).equals("true")) { //(Is it unlocked?)
			Text ScoreText = new Text(0, 0,activity.gameFont, activity.getWorldMedals(3)+"/"+ activity.world.worldLevels[2], new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager() );
			ScoreText.setX(activity.WorldTextureRegion[0].getWidth()/2-ScoreText.getWidth()/2+15);
			ScoreText.setY(activity.WorldTextureRegion[0].getHeight()-55);
			activity.setMenuColor(ScoreText);
			World3.attachChild(ScoreText);
			
			Sprite MiniStar = new Sprite(0f,0f, activity.GoldTextureRegion.getWidth(), activity.GoldTextureRegion.getHeight() , activity.GoldTextureRegion, activity.getVertexBufferObjectManager());
			MiniStar.setX(activity.WorldTextureRegion[0].getWidth()/2-ScoreText.getWidth()/2-30);
			MiniStar.setY(activity.WorldTextureRegion[0].getHeight()-55);
			MiniStar.setScaleCenter(0, 0);
			MiniStar.setScale(0.5f,0.5f);
			World3.attachChild(MiniStar);
			this.registerTouchArea(World3);
		} else {
			Sprite lock = new Sprite(0f,0f, activity.LockTextureRegion.getWidth(), activity.LockTextureRegion.getHeight() , activity.LockTextureRegion, activity.getVertexBufferObjectManager());
			lock.setX(activity.WorldTextureRegion[0].getWidth()/2-lock.getWidth()/2);
			lock.setY(activity.WorldTextureRegion[0].getHeight()/2-lock.getHeight()/2);
			World3.attachChild(lock);
			World3.setAlpha(0.5f);
			}

		// Moves the camera at once (no smooth scrolling) so it is centred on (150, 240).
		CandyRacerActivity.camera.setCenterDirect(150, 240);
	}
	
	/**
	 * Replaces the world-1 text with "x" and its score and the total with getTotalScore; both
	 * strings must fit the 24- and 14-character capacities.
	 */
	public void updateMenu()
	{
		ScoreText1.setText("x"+activity.getWorldScore(1));
		TotalScoreText2.setText(activity.getTotalScore());
	}

	/**
	 * Returns false, so touches here are never consumed at scene level; tile taps are handled
	 * through the registered touch areas.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}
	
}
