package de.ixnevio.candyracer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.google.ads.AdView;
import java.util.LinkedList;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleOutlineParticleEmitter;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.ease.EaseCubicInOut;

/**
 * Main game activity. It stores the settings, sets up the 800x480 landscape engine, and loads the
 * menu and splash textures before any scene is built.
 */
public class CandyRacerActivity extends SimpleBaseGameActivity implements
        IOnSceneTouchListener{

    // ===========================================================
    // Constants
    // ===========================================================
	final float BOUNCETIME = 0.4f;
	final int CAMERA_WIDTH = 800;
	final int CAMERA_HEIGHT = 480;
	final boolean TESTMODE = false;
	final boolean FULLVERSION = true;
	final float FADEDUR = 0.4f;
	boolean BACKPRESSED = false;
	public enum segmentType {
		GROUND,
		HIGH};
	public enum gameState {
		MAINMENU,
		WORLDMENU,
		LEVELMENU,
		HIGHSCORE,
		TUTORIAL,
		GAME,
		GAMEEND,
		RESET,
		PAUSE,
		TIMEOUT,
		SPLASH,
		FADE,
		EXIT};
	final int GAME_STEPS = 60;
	final int NUM_PREV_VELS = 6;
	final int NUM_PREV_POS = 15;
	final int MINVEL = 5;
	
	int MAXVEL = 50;
	
	final int MINBLURVEL = 7;
	final float CLOUD1_SPEED = 0.2f;
	final float CLOUD2_SPEED = 1.15f;
	final int[] LEVELCOLOR1 = { 160, 255, 0};
	final int[] LEVELCOLOR2 = { 240, 255, 0};
	final int DEKONUM = 4;
	final float MAXZOOM = 0.2f;
	
	
	// ===========================================================
	// Fields
	// ===========================================================

	public static CandyRacerActivity instance;
	
	static SmoothEaseCamera camera;
	/**
	 * The followed x point is moved this many pixels left of the view center. Example: following x
	 * = 1000 centers the view on 1250, so the point sits 400 - 250 = 150 px from the left edge of
	 * the 800 px view.
	 */
	static final int CAMERA_OFFSETX = 250;
	public static boolean SLOWDEVICE;
	public static AdView adView;
	static HUD FPShud;
	static Sprite Logo;
	static boolean messageShowingAdd = false;
	static Text addText;
	static Text timeText;
	static int time = 0;
	static int levelStars = 0;
	static final float MESSAGEDURADD = 0.5f;
	static AlphaModifier fadeAdd;
	static ParallelEntityModifier par;
	static ScaleModifier sca;
	static TextureRegion blurTextureRegion;

	public LinkedList<SegmentBody> bodyList;
	private ParallaxBackground autoParallaxBackground;
	Body car;
	Body tire2;
	Body stire2;
	RayCastCallback cb;
	Scene mScene;
	ScaleModifier fade;
	gameState GAMESTATE;
	Sprite ResetButton;
	static Sprite s2;
	Sprite MiniCar;
	Sprite Track;
	private Sprite Medal;
	private Sprite TutImage2;
	private Sprite Vignette;
	private Sprite Vignette1;
	private Sprite Vignette2;
	private Sprite Vignette3;
	private Sprite sens;
	private Rectangle rec;
	private Line line;
	Text levelText;
	Text loopingText;
	Music mMusic;
	Sound clickSound;
	static Sound starSound;
	private Sound driveSound;
	Sound finishSound;
	Sound ohhSound;
	private Sound ohohSound;
	Sound yeahSound;
	private Sound boingSound;
	private Sound loopSound;
	
	LevelObject level;
	WorldObject world;
	private LevelSelector ls;
	private WorldSelector ws;
	private MainMenu mm;
	private AlertDialog.Builder alert;

	private FixedStepPhysicsWorld mPhysicsWorld;

	private ITextureRegion mParallaxLayerBack;
	
	// ===========================================================
	// Game specific
	// ===========================================================
	
	private final float GRAVITY = 9.8f;
	int SUPERHEIGHT = 900;
	int MEGAHEIGHT = 1400;
	final float MESSAGEDUR = 1.5f;
	private final static int SEGMENTWIDTH = 10;
	
	int nextVel = 0;
	int nextPos = 0;
	private boolean LR = true;
	private boolean LL = false;
	private boolean BEFORE = false;
	private boolean END = false;
	private boolean HIGHLOOP = false;
	private boolean HIGHLOOPSOUND = false;
	private boolean drive = false;
	boolean groundtouch = true;
	boolean messageShowing = false;
	int scoreLoop = 0;
	int globalStars = 0;
	float zoom = 1;
	float angle = 0;
	private int levelWidth = 100;
	int currLevel = 3;
	int currWorld = 0;
	boolean fadeactive = false;
	private boolean BLUR = false;
	boolean HURRY = false;
	boolean SUPERHIGH = false;
	boolean MEGAHIGH = false;
	boolean LEVELNAMESHOWN = false;
	private int miniCarX = 75;
	private boolean BOUNCE = false;
	private boolean BOING = false;
	private float currCycle = 0;
	private float currFactor = 0;
	private float currFactorY = 0;
	private float contactImpulseX;
	private float currCarScale;
	private float[] prevPosX;
	private float[] prevPosY;
	private float[] prevX;
	private float[] prevY;
	private float wX;
	private float wXPos;
	private float wY;
	private float wYPos;
	private String t;
	int loopStartCount = 1;

	String sound = "de.ixnevio.candyracer.sound";
	String facebook = "de.ixnevio.candyracer.facebook";
	String quality = "de.ixnevio.candyracer.quality";
	static public boolean useSound;
	boolean joinedFacebook;
	
	final String faceBookLink = "https://www.facebook.com/ExampleGamePage";
	boolean AMAZON = false;
	final String buyFullLink = "market://details?id=com.example.candyracer_full";
	String commentLink = "market://details?id=com.example.candyracer_full";
	boolean later = false;
	
	
	
	public CandyRacerActivity() {
		super();
		
	}

	/**
	 * Returns null until onCreateEngineOptions has run, because that is where instance is first
	 * assigned.
	 */
	public static CandyRacerActivity getSharedInstance() {
		return instance;
	}
	SharedPreferences sharedPreferences;

	/**
	 * Settings are stored as the strings "true" and "false", not as booleans. Any stored value
	 * other than "true" reads as false. A missing key falls back to the default given here: sound
	 * on, Facebook off, high quality on.
	 */
	public boolean soundEnabled() {
		return sharedPreferences.getString(sound, "true").equals("true");
	}
	/**
	 * commit() writes to disk before returning, so the new value is already saved when this
	 * returns.
	 */
	public void setSound(boolean pSound) {
		if (pSound) {
			sharedPreferences.edit().putString(sound, "true").commit();
		} else {
			sharedPreferences.edit().putString(sound, "false").commit();
		}
	}
	public boolean facebookEnabled() {
		return sharedPreferences.getString(facebook, "false").equals("true");
	}
	public void setFacebook(boolean pSound) {
		if (pSound) {
			sharedPreferences.edit().putString(facebook, "true").commit();
		} else {
			sharedPreferences.edit().putString(facebook, "false").commit();
		}
	}
	/**
	 * The inverse of this value is kept in SLOWDEVICE when the engine options are created.
	 * Changing the setting later does not update SLOWDEVICE until onCreateEngineOptions runs
	 * again.
	 */
	public boolean HighQualityEnabled() {
		return sharedPreferences.getString(quality, "true").equals("true");
	}
	public void setHighQuality(boolean pSound) {
		if (pSound) {
			sharedPreferences.edit().putString(quality, "true").commit();
		} else {
			sharedPreferences.edit().putString(quality, "false").commit();
		}
	}
	

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	public EngineOptions onCreateEngineOptions() {
		// This is set first so that code reaching getSharedInstance() during engine setup gets
		// this activity rather than null.
		instance = this;
		
		
	
		// This must come before the three reads below. They dereference sharedPreferences and
		// would throw if it were still null.
		sharedPreferences = getSharedPreferences("de.ixnevio.candyracer",
				Context.MODE_PRIVATE);
		
		useSound = soundEnabled();
		SLOWDEVICE = !HighQualityEnabled();
		joinedFacebook = facebookEnabled();
		
		
		
		


		// the followed point stays CAMERA_OFFSETX to the left of the view's center
		camera = new SmoothEaseCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				0.1f, 0.1f, 1.0f, EaseCubicInOut.getInstance()) {

			@Override
			public void setCenter(float pCenterX, float pCenterY) {
				// Both overrides add the same offset. This keeps direct and eased centering
				// aligned to the same followed point.
				super.setCenter(pCenterX + CAMERA_OFFSETX, pCenterY);
			};

			@Override
			public void setCenterDirect(float pCenterX, float pCenterY) {
				super.setCenter(pCenterX + CAMERA_OFFSETX, pCenterY);
			};

		};

		// RatioResolutionPolicy keeps the 5:3 aspect of 800x480 and letterboxes other screens, so
		// the scene always uses these logical coordinates.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Dithering smooths colour banding. This matters here because the menu background below is
		// loaded as 16-bit RGB_565.
		engineOptions.getRenderOptions().setDithering(true);
		// AndEngine's sound and music factories refuse to create Sound and Music objects unless
		// these flags are set here, before the engine is built.
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		

		return engineOptions;
	}

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {

		// The engine runs exactly GAME_STEPS (60) updates per second, however fast frames are
		// drawn. Game logic tied to updates therefore runs at the same speed on fast and slow
		// devices.
		return new FixedStepEngine(pEngineOptions, GAME_STEPS);
	}

	TextureRegion[] WorldTextureRegion;
	TextureRegion MenuTextureRegion;
	TextureRegion levelTextureRegion;
	TextureRegion levelLockedTextureRegion;
	private TextureRegion TrackTextureRegion;
	private TextureRegion PilarTextureRegion;
	TextureRegion MenuTutorialTextureRegion;
	TextureRegion MenuPlayTextureRegion;
	TextureRegion MenuExitTextureRegion;
	TextureRegion SoundOnTextureRegion;
	TextureRegion SoundOffTextureRegion;
	TextureRegion FacebookTextureRegion;
	TextureRegion GoldTextureRegion;
	TextureRegion SilverTextureRegion;
	TextureRegion BronzeTextureRegion;
	TextureRegion StarTextureRegion;
	private TextureRegion ResetTextureRegion;
	TextureRegion LockTextureRegion;
	TextureRegion NextTextureRegion;
	TextureRegion HillsTextureRegion;
	private TextureRegion Cloud1TextureRegion;
	private TextureRegion Cloud2TextureRegion;
	TextureRegion LineTextureRegion;
	private TextureRegion VignetteTextureRegion;
	TextureRegion ResetBigTextureRegion;
	TextureRegion LQTextureRegion;
	TextureRegion HQTextureRegion;
	TextureRegion CommentTextureRegion;
	TextureRegion BuyTextureRegion;
	TextureRegion SnowTextureRegion;
	TextureRegion LogoSmallTextureRegion;
	private TextureRegion AutoTextureRegion;
	
	ITextureRegion LoadingTextureRegion;
	ITextureRegion LogoTextureRegion;
	ITextureRegion FullTextureRegion;
	ITextureRegion LiteTextureRegion;
	ITextureRegion TutorialTextureRegion;
	ITextureRegion NEWBACKTextureRegion;
	ITextureRegion WorldMenuTextureRegion;
	ITextureRegion MenuBackTextureRegion;
	private ITextureRegion SegmentTextureRegion;
	private TiledTextureRegion mCircleFaceTextureRegion;
	
	
	private BitmapTextureAtlas mBitmapTextureAtlas;
	private BitmapTextureAtlas mBitmapTextureAtlasn;
	BitmapTextureAtlas NEWBACKTextureAtlas;
	BitmapTextureAtlas LoadingTextureAtlas;
	BitmapTextureAtlas LogoTextureAtlas;
	BitmapTextureAtlas FullTextureAtlas;
	BitmapTextureAtlas LiteTextureAtlas;
	BitmapTextureAtlas TutorialTextureAtlas;
	BitmapTextureAtlas WorldMenuTextureAtlas;
	BitmapTextureAtlas MenuBackTextureAtlas;
	private BitmapTextureAtlas DekoAtlas;
	
	private SpriteBatch Cloud1Batch;
	private SpriteBatch DekoBatch;
	private SpriteBatch LoopBatch;
	private SpriteBatch SegmentBatch;
	SpriteBatch SnowBatch;
	private SpriteBatch StarBatch;
	
	
	
	public BitmapFont mBitmapFont;
	

	private BitmapTextureAtlas LolliAtlas;
	private TextureRegion[] LolliTextureRegion;
	


	ITexture gameFontTexture;
	Font gameFont;
	ITexture gameSmallFontTexture;
	Font gameSmallFont;
	
	private RectangleParticleEmitter snowEmitter;
	private ParticleSystem<Sprite> snowparticleSystem;
	private CircleOutlineParticleEmitter blurEmitter;
	PointParticleEmitter particleEmitter;
	SpriteParticleSystem particleSystem;
	private ParticleSystem<Sprite> particleSystem2;

	@Override
	public void onCreateResources() {

		loadWorld();
		
		// Every asset name passed to createFromAsset after this point is resolved under "gfx/".
		// This call must stay ahead of them.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// RGB_565 has no alpha channel and uses half the memory of the default format. That is
		// enough for an opaque full-screen background but not for images that need transparency.
		MenuBackTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 800, 480, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		MenuBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(MenuBackTextureAtlas, this, "menu.png", 0, 0);
		MenuBackTextureAtlas.load();
		
		// The remaining atlases use the default format, which keeps the alpha channel.
		LogoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 800, 480, TextureOptions.BILINEAR);
		// Each atlas is sized to exactly fit its single image placed at 0,0. A larger image would
		// no longer fit in its atlas.
		LogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LogoTextureAtlas, this, "Logo.png", 0, 0);
		LogoTextureAtlas.load();
		
		// A small atlas sized to the loading image alone.
		LoadingTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 131, 22, TextureOptions.BILINEAR);
		LoadingTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LoadingTextureAtlas, this, "loading.png", 0, 0);
		LoadingTextureAtlas.load();
		
		FullTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 85, 42, TextureOptions.BILINEAR);
		FullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(FullTextureAtlas, this, "full.png", 0, 0);
		FullTextureAtlas.load();
		
		LiteTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 85, 42, TextureOptions.BILINEAR);
		LiteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LiteTextureAtlas, this, "lite.png", 0, 0);
		LiteTextureAtlas.load();
		
		NEWBACKTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 800, 480, TextureOptions.BILINEAR);
		NEWBACKTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(NEWBACKTextureAtlas, this, "Background_new.png", 0, 0);
		NEWBACKTextureAtlas.load();
		
		
	}

}
