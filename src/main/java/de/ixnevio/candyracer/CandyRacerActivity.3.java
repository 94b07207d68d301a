package de.ixnevio.candyracer;

import android.graphics.Color;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.emitter.CircleOutlineParticleEmitter;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.scene.background.modifier.ColorBackgroundModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.ease.EaseLinear;

// Main game activity: scene setup, menu switching, background color changes,
// segment lookup on the level, blur particle effects and the boost applied
// to the racing body.
public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener
{

	public enum gameState{
	MAINMENU, WORLDMENU, LEVELMENU, HIGHSCORE, TUTORIAL, GAME, GAMEEND, RESET, PAUSE, TIMEOUT, SPLASH, FADE, EXIT};// Gamestates

	public static CandyRacerActivity instance;
	static SmoothEaseCamera camera;
	Scene mScene; // MainScene
	private MainMenu mm; // MainMenu
	private WorldSelector ws; // World Selector
	private LevelSelector ls; // Level Selector
	private ParallaxBackground autoParallaxBackground; //Background
	float angle;
	LevelObject level;
	Body tire2;
	RayCastCallback cb;
	gameState GAMESTATE;


	@Override
	public Scene onCreateScene() {
		
		cb=new RayCastCallback() {
			
			@Override
			public float reportRayFixture(Fixture pFixture, Vector2 pPoint,
					Vector2 pNormal, float pFraction) {
				
				Log.e("RayCast", "RAYCAST "+pPoint.toString()+" "+pNormal.toString()+" "+pFraction);
				// Returning the fraction clips the ray at this hit, so later reports are only
				// nearer fixtures.
				return pFraction;
			}
		};
		

		mScene = new Scene();
		
		mScene.setOnSceneTouchListener(this);
		camera.setCenterDirect(150.0f, 240.0f);

		GAMESTATE = gameState.SPLASH;
		
		Splash sp = new Splash(1);
		mScene.attachChild(sp);
		
		//disable Sensors
		mEngine.disableAccelerationSensor(instance);
		mEngine.disableLocationSensor(instance);
		mEngine.disableOrientationSensor(instance);
		return mScene;
	}


	
	
	
	
	/***GAME**********************************************************************************************/




	/**Change background color of main menu
	 * @param colorFrom start color
	 * @param colorTo end color
	 */
	public void changeBackgroundColor(int colorFrom, int colorTo){
		ColorBackgroundModifier col = new ColorBackgroundModifier(2, Color.red(colorFrom), Color.green(colorFrom), Color.blue(colorFrom), Color.red(colorTo), Color.green(colorTo), Color.blue(colorTo));
		// Removes itself after the 2 s fade so repeated calls don't pile up modifiers.
		col.setAutoUnregisterWhenFinished(true);
		autoParallaxBackground.registerBackgroundModifier(col);
	}


	
	/**show main menu
	 * 
	 */
	public void makeMainMenu(){

		// Clears touch areas on the scene and the old menu so buttons of the replaced menu stop
		// receiving touches.
		this.mScene.clearTouchAreas();
		if(mScene.hasChildScene()){
			mScene.getChildScene().clearTouchAreas();
		}
		mScene.clearChildScene();
		
		this.GAMESTATE = gameState.MAINMENU;
		synchronized (this) 
		{
			
			mm = new MainMenu();
			// The last flag makes touches modal to the menu, while the parent scene keeps drawing
			// and updating.
			this.mScene.setChildScene(mm,false, false, true);
		}	
		
	}
	/**Show Level Selector
	 * @param nworld world number
	 * */
	public void makeLevelMenu(int nworld){
		this.mScene.clearChildScene();
		this.GAMESTATE = gameState.LEVELMENU;
		synchronized (this) 
		{
			ls = new LevelSelector(nworld);
			this.mScene.setChildScene(ls,false, false, true);
		}
	}
	/**
	 * Show World Selector
	 */
	public void makeWorldMenu()
	{
		this.mScene.clearChildScene();
		this.GAMESTATE = gameState.WORLDMENU;
		ws = new WorldSelector();
		this.mScene.setChildScene(ws,false, false, true);
		ws.setCamera(CandyRacerActivity.camera);
	}
	
	
	/*************************************
	 * get the current segment number
	 *************************************/
	
	private int levelWidth;
	private int getCurrSegmentNum(float nX)
	{
		int i = 0;
		int CurrSegment = 0;
		int sumLength = 0;

		// Positions before the start map to segment 0 and positions past levelWidth map to the
		// last segment.
		if (nX < 0)
			CurrSegment = 0;
		else if (nX > levelWidth)
			CurrSegment = level.numSegments - 1;
		else
		{
			// Adds segment lengths until they reach nX, leaving CurrSegment on the segment that
			// contains nX; nX=0 skips the loop and keeps segment 0.
			while (sumLength < nX) {			
				CurrSegment = i;
				sumLength += level.segmentLength[i++];
			}
			
			// if current section is nearer to the previous section
			if (CurrSegment >= level.numSegments)
				CurrSegment = level.numSegments - 1;

			// Lengths 100,100,100 with nX=120 give CurrSegment 1 and sumLength 200; 80 > 20, so nX
			// lies in the first half of segment 1.
			if (CurrSegment == 0 && sumLength - nX > nX - (sumLength - level.segmentLength[CurrSegment]))
				CurrSegment--;
			if (CurrSegment > 0 && CurrSegment < level.numSegments - 1 && sumLength - nX > nX - (sumLength - level.segmentLength[CurrSegment]))
				CurrSegment--;
				
		}

		return CurrSegment;		
	}
	/*************************************
	 * get the current segment height
	 *************************************/
	private int getCurrSegmentHeight(float nX)
	{
		int i = 0;
		int CurrSegment = 0;
		int sumLength = 0;

		if (nX < levelWidth)
		{
			while (sumLength < nX) {			
				CurrSegment = i;
				sumLength += level.segmentLength[i++];
			}
		}
		
		// if current section is nearer to the previous section
		if (sumLength - nX > level.segmentLength[CurrSegment]/2)
			CurrSegment--;
		

		if (CurrSegment >= level.numSegments)
			CurrSegment = level.numSegments - 1;
		// Past levelWidth the loop is skipped and CurrSegment stays 0, so this maps it to the last
		// segment.
		if (CurrSegment == 0 && nX > levelWidth)
			CurrSegment = level.numSegments - 1;
		// The step back above can reach -1 from segment 0.
		if (CurrSegment < 0)
			CurrSegment = 0;
		
		return level.segmentY[CurrSegment];		
	}

	/**PARTICLE TEST***********************************************************************************/
	static Sprite Logo;
	static TextureRegion blurTextureRegion;
	private CircleOutlineParticleEmitter   blurEmitter;
	private ParticleSystem<Sprite>         particleSystem2;
	
	private void createBlur()
	{
		float mTimePart = 0.5f;
		int mNumPart = 25;
		    // The emitter center follows Logo on every update, so particles trail it.
		    blurEmitter = new CircleOutlineParticleEmitter(Logo.getX(),Logo.getY(),20) {
		        @Override
		        public void onUpdate(float pSecondsElapsed) {
		            setCenter(Logo.getX(),Logo.getY());
		        };
		    };
		 
		    IEntityFactory<Sprite> recFact = new IEntityFactory<Sprite>() {      
		        @Override
		        public Sprite create(float pX, float pY) {
		            // Every particle starts at Logo's position, whatever pX and pY are passed.
		            Sprite rect = new Sprite(Logo.getX(),Logo.getY(),blurTextureRegion.getWidth(),blurTextureRegion.getHeight(),blurTextureRegion,getVertexBufferObjectManager());
		            
		            return rect;
		        }
		    };
		    // Emits 5 to 10 particles per second with at most 25 alive at once.
		    particleSystem2 = new ParticleSystem<Sprite>(recFact, blurEmitter, 5, 10, mNumPart);
		    particleSystem2.addParticleInitializer(new ExpireParticleInitializer<Sprite>(mTimePart));
		    // Fades each particle from opaque to invisible over its 0.5 s life.
		    particleSystem2.addParticleModifier(new AlphaParticleModifier<Sprite>(0, mTimePart,1.0f, 0f));
		    mScene.attachChild(particleSystem2);
	}
	
	/**BOOST***********************************************************************************/
	public void makeBoost(float mBoost)
    {
		Vector2Pool.obtain(0,0);
        Vector2Pool.obtain(0,0);

        Vector2 position = tire2.getPosition();
        Vector2 direction = tire2.getLinearVelocity(); 
        // Only the velocity vector object is reused; its values are replaced by an impulse of size
        // mBoost along angle in degrees, e.g. 90 gives (0, mBoost).
        direction.x = (float) Math.cos(Math.toRadians(angle)) * mBoost;
        direction.y = (float) Math.sin(Math.toRadians(angle)) * mBoost;
        tire2.applyLinearImpulse(direction, position);
        Vector2Pool.recycle(position);
        Vector2Pool.recycle(direction);
        
        
        // Tints Logo from white to red in 0.2 s, and col2 brings it back to white in another 0.2
        // s.
        ColorModifier col1 = new ColorModifier(0.2f, 1, 1, 1, 0, 1, 0,EaseLinear.getInstance());
        ColorModifier col2 = new ColorModifier(0.2f, 1, 1, 0, 1, 0, 1,EaseLinear.getInstance());
        SequenceEntityModifier bla = new SequenceEntityModifier(col1, col2);
        bla.setAutoUnregisterWhenFinished(true);
        Logo.registerEntityModifier(bla);

    }
	
}
