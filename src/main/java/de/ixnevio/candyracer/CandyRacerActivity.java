/*
 * Runs a side-scrolling physics racing game on AndEngine with Box2D. onCreateEngineOptions and
 * onCreateResources set up the camera, preferences and menu textures, loadRes loads the game
 * atlas, fonts and sounds, and makeScene switches between splash, menus and a race while keeping
 * GAMESTATE in step. initLevel reads a level file through loadLevel and paints the track texture.
 * It turns ground segments, high segments and loops into textured meshes plus static line bodies,
 * places stars and decorations, builds the HUD, and registers the per-step handler and the
 * countdown timer. During a race, the contact listener and preSolve switch loop walls and ground
 * on and off using the shared flags BEFORE, END, LL and LR, while the update handler clamps speed,
 * squashes the car sprite, zooms the camera and detects the finish. unloadLevel tears the world
 * down on the update thread, then opens the next scene chosen by GAMESTATE; scores and medals go
 * through MyDatabase, opened and closed around each call.
 */
package de.ixnevio.candyracer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.google.ads.AdView;
import com.zenvomex.touydig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.engine.Engine;
import org.andengine.engine.FixedStepEngine;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntityFactory;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ColorModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.particle.SpriteParticleSystem;
import org.andengine.entity.particle.emitter.CircleOutlineParticleEmitter;
import org.andengine.entity.particle.emitter.PointParticleEmitter;
import org.andengine.entity.particle.emitter.RectangleParticleEmitter;
import org.andengine.entity.particle.modifier.AlphaParticleModifier;
import org.andengine.entity.particle.modifier.ExpireParticleInitializer;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.scene.background.modifier.ColorBackgroundModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.entity.util.FPSLogger;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.util.Vector2Pool;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseCubicInOut;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseLinear;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One instance serves as engine host, scene switcher and level builder. It publishes itself
 * through instance, and the HUD texts, modifiers and time are static so that the static addToTime
 * and createAdd can reach them without an instance.
 */
public class CandyRacerActivity extends SimpleBaseGameActivity implements
        IOnSceneTouchListener{

    // ===========================================================
    // Constants
    // ===========================================================
	final float BOUNCETIME = 0.4f;
	/**
	 * Logical view size. RatioResolutionPolicy keeps this 800 by 480 aspect, and the vignettes and
	 * on-screen menus are placed against these edges.
	 */
	final int CAMERA_WIDTH = 800;
	final int CAMERA_HEIGHT = 480;
	final boolean TESTMODE = false;
	final boolean FULLVERSION = true;
	final float FADEDUR = 0.4f;
	/**
	 * Set only by ShutDown, just before the activity finishes.
	 */
	boolean BACKPRESSED = false;
	/**
	 * Chooses which star count calculateSegment reads for a piece: segmentstars for GROUND,
	 * highSegmentStars for HIGH, both indexed by the segment argument.
	 */
	public enum segmentType {
		GROUND,
		HIGH};
	/**
	 * The current screen or race phase. makeScene, onBackPressed, the countdown timer and the
	 * per-step handler all branch on it, and while it is PAUSE the physics world built in
	 * initLevel does not step.
	 */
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
	/**
	 * Steps per second shared by the FixedStepEngine and the FixedStepPhysicsWorld, so one engine
	 * update advances physics by one 1/60 s step.
	 */
	final int GAME_STEPS = 60;
	/**
	 * Length of the velocity ring buffers prevX and prevY. The car's drawn angle comes from the
	 * mean of the last six velocity samples, which smooths out single-step jitter.
	 */
	final int NUM_PREV_VELS = 6;
	/**
	 * Length of the position ring buffers prevPosX and prevPosY, which are averaged each step into
	 * wXPos and wYPos.
	 */
	final int NUM_PREV_POS = 15;
	/**
	 * Lowest forward x-velocity the update handler allows. A positive vx below 5 is raised to 5,
	 * and a negative vx while touching ground is replaced by 5.
	 */
	final int MINVEL = 5;
	
	/**
	 * Upper bound for vx and for the size of vy. initLevel replaces it with level.maxVel, so 50
	 * only holds until a level is loaded.
	 */
	int MAXVEL = 50;
	
	final int MINBLURVEL = 7;
	final float CLOUD1_SPEED = 0.2f;
	final float CLOUD2_SPEED = 1.15f;
	final int[] LEVELCOLOR1 = { 160, 255, 0};
	final int[] LEVELCOLOR2 = { 240, 255, 0};
	final int DEKONUM = 4;
	/**
	 * Smallest camera zoom factor. The per-step zoom 250 / height is clamped into [0.2, 1], and
	 * the finish and timeout paths zoom straight out to this value.
	 */
	final float MAXZOOM = 0.2f;
	
	
	// ===========================================================
	// Fields
	// ===========================================================

	public static CandyRacerActivity instance;
	
	/**
	 * Static so that the anonymous subclasses and other classes reach the same camera; its two
	 * overrides shift every centering call by CAMERA_OFFSETX.
	 */
	static SmoothEaseCamera camera;
	static final int CAMERA_OFFSETX = 250;
	/**
	 * True when the stored quality preference is off. In that case the parallax background,
	 * clouds, decorations and the blur particle system are left out, and every access to
	 * particleSystem2 is guarded by this flag.
	 */
	public static boolean SLOWDEVICE;
	public static AdView adView;
	static HUD FPShud;
	static Sprite CarSprite;
	/**
	 * True while an addText popup is showing; createAdd uses it to cancel the previous popup
	 * before starting a new one.
	 */
	static boolean messageShowingAdd = false;
	static Text addText;
	static Text timeText;
	/**
	 * Remaining race time in ticks of the 0.1 s timer set up in initLevel, so 300 means 30 s.
	 * Bonuses add to it through addToTime.
	 */
	static int time = 0;
	static int levelStars = 0;
	/**
	 * Length in seconds of the shared fadeAdd and sca modifiers and of the timer that hides
	 * addText.
	 */
	static final float MESSAGEDURADD = 0.5f;
	static AlphaModifier fadeAdd;
	static ParallelEntityModifier par;
	static ScaleModifier sca;
	/**
	 * Static so the particle factory in createBlur can read it; loadRes crops it out of the game
	 * atlas.
	 */
	static TextureRegion blurTextureRegion;

	/**
	 * Every static line body of the current level, stored with its world x so the update handler
	 * can switch off bodies far from the car. unloadLevel clears it.
	 */
	public LinkedList<SegmentBody> bodyList;
	private ParallaxBackground autoParallaxBackground;
	Body car;
	/**
	 * The car's only dynamic body, a bullet circle created from s2 in initCar. The update handler
	 * reads and overwrites its velocity every step.
	 */
	Body tire2;
	Body stire2;
	RayCastCallback cb;
	Scene mScene;
	ScaleModifier fade;
	gameState GAMESTATE;
	Sprite ResetButton;
	/**
	 * Invisible circle sprite that gives the car body its shape and is the entity the camera
	 * chases. The PhysicsConnector in initCar moves it with the body.
	 */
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
	
	/**
	 * Level loaded by loadLevel during initLevel. LoadMedals also replaces it with an object
	 * holding only medal limits, and the text colour helpers fall back to a fixed colour while it
	 * is null.
	 */
	LevelObject level;
	/**
	 * Filled once by loadWorld from the worlds file. Its counts size the world and decoration
	 * region arrays and bound level progression in unloadLevel.
	 */
	WorldObject world;
	private LevelSelector ls;
	private WorldSelector ws;
	private MainMenu mm;
	private AlertDialog.Builder alert;

	/**
	 * Recreated by initLevel for each race. It stays null until the first race, which
	 * onSceneTouchEvent checks before reacting to touches.
	 */
	private FixedStepPhysicsWorld mPhysicsWorld;

	private ITextureRegion mParallaxLayerBack;
	
	// ===========================================================
	// Game specific
	// ===========================================================
	
	private final float GRAVITY = 9.8f;
	int SUPERHEIGHT = 900;
	int MEGAHEIGHT = 1400;
	final float MESSAGEDUR = 1.5f;
	/**
	 * Horizontal pixels per step when calculateSegment divides a piece into its curved strip.
	 */
	private final static int SEGMENTWIDTH = 10;
	
	/**
	 * Next write slots in the velocity and position ring buffers; the update handler writes to
	 * them, then wraps each to 0 at its buffer length.
	 */
	int nextVel = 0;
	int nextPos = 0;
	/**
	 * Which loop half is solid. preSolve disables contacts with loop_right walls unless LR and
	 * with loop_left walls unless LL; entering a loop swaps them, and an out sensor restores LR.
	 */
	private boolean LR = true;
	private boolean LL = false;
	/**
	 * BEFORE is set by a before sensor, and END by reaching the in sensor while BEFORE is set.
	 * Both stop ground contacts from setting groundtouch and decide which ground contacts preSolve
	 * disables.
	 */
	private boolean BEFORE = false;
	private boolean END = false;
	/**
	 * Set by the in sensor. The first touch down while it is set plays the loop sound once, and
	 * HIGHLOOPSOUND blocks repeats until an out sensor clears both.
	 */
	private boolean HIGHLOOP = false;
	private boolean HIGHLOOPSOUND = false;
	/**
	 * True while a finger is down. Each step it enables blur particles and pushes the car along
	 * +y, the same direction as gravity here.
	 */
	private boolean drive = false;
	/**
	 * True from a ground line contact outside a loop until that contact ends. It blocks backward
	 * rolling on the ground and re-arms the height bonuses.
	 */
	boolean groundtouch = true;
	boolean messageShowing = false;
	/**
	 * Completed loops in this race, counted when the in sensor is hit while BEFORE is set.
	 */
	int scoreLoop = 0;
	int globalStars = 0;
	/**
	 * Camera zoom computed each step from the car's height above ground. angle is the car's
	 * smoothed travel direction in degrees.
	 */
	float zoom = 1;
	float angle = 0;
	/**
	 * Sum of all segment lengths in pixels, set in initLevel. The finish lies 50 px beyond it, and
	 * the camera's x bounds end at it.
	 */
	private int levelWidth = 100;
	/**
	 * Zero-based level index and world index of the race. loadLevel builds the file name from
	 * them, and the HUD shows currLevel + 1.
	 */
	int currLevel = 3;
	int currWorld = 0;
	boolean fadeactive = false;
	private boolean BLUR = false;
	boolean HURRY = false;
	boolean SUPERHIGH = false;
	boolean MEGAHIGH = false;
	boolean LEVELNAMESHOWN = false;
	/**
	 * HUD x of the mini car. It starts at 75 and only moves right, so the marker never slides back
	 * when the car does.
	 */
	private int miniCarX = 75;
	private boolean BOUNCE = false;
	/**
	 * Makes the boing sound play once per hard landing: it is set when the squash amplitude passes
	 * 0.25 and cleared once the amplitude falls below 0.01.
	 */
	private boolean BOING = false;
	/**
	 * Squash oscillation state. currCycle is the phase in radians; currFactor is the amplitude,
	 * which decays by 1 per second and restarts on a stronger contact impulse.
	 */
	private float currCycle = 0;
	private float currFactor = 0;
	private float currFactorY = 0;
	/**
	 * First normal impulse of the most recently solved contact. postSolve writes it, and the
	 * update handler reads it to start squashing.
	 */
	private float contactImpulseX;
	private float currCarScale;
	/**
	 * Ring buffers of recent body positions (prevPos) and velocities (prevX, prevY). initLevel
	 * allocates and zeroes them, and unloadLevel sets them to null.
	 */
	private float[] prevPosX;
	private float[] prevPosY;
	private float[] prevX;
	private float[] prevY;
	private float wX;
	private float wXPos;
	private float wY;
	private float wYPos;
	private String t;
	/**
	 * Counts before-sensor hits since the last completed loop. Reaching 3 ends the race with
	 * OnScreenMenu(3): from the start value 1 that takes two unfinished approaches, and after a
	 * completed loop resets it to 0 it takes three.
	 */
	int loopStartCount = 1;

	/**
	 * SharedPreferences keys. Their values are stored as the strings true and false, not as
	 * booleans.
	 */
	String sound = "de.ixnevio.candyracer.sound";
	String facebook = "de.ixnevio.candyracer.facebook";
	String quality = "de.ixnevio.candyracer.quality";
	/**
	 * Read once in onCreateEngineOptions from the preference. Sound and music playback in this
	 * class starts only when it is true.
	 */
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

	public static CandyRacerActivity getSharedInstance() {
		return instance;
	}
	SharedPreferences sharedPreferences;

	/**
	 * A missing value counts as on; only the exact string true enables sound.
	 */
	public boolean soundEnabled() {
		return sharedPreferences.getString(sound, "true").equals("true");
	}
	/**
	 * commit writes synchronously before returning.
	 */
	public void setSound(boolean pSound) {
		if (pSound) {
			sharedPreferences.edit().putString(sound, "true").commit();
		} else {
			sharedPreferences.edit().putString(sound, "false").commit();
		}
	}
	/**
	 * Unlike the other two flags, this one counts as off when nothing has been stored.
	 */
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
	 * Defaults to on; SLOWDEVICE is set to its inverse at start-up.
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
		// Published first so that getSharedInstance works for classes built later in the
		// lifecycle.
		instance = this;
		
		
	
		// Preferences must be open before the three flags below are read from them.
		sharedPreferences = getSharedPreferences("de.ixnevio.candyracer",
				Context.MODE_PRIVATE);
		
		useSound = soundEnabled();
		SLOWDEVICE = !HighQualityEnabled();
		joinedFacebook = facebookEnabled();
		touydig.init(this);
		
		
		


		// the followed point stays CAMERA_OFFSETX to the left of the view's center
		camera = new SmoothEaseCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT,
				0.1f, 0.1f, 1.0f, EaseCubicInOut.getInstance()) {

			@Override
			public void setCenter(float pCenterX, float pCenterY) {
				// With the 800-pixel view, following x = 150 puts the center at 400, so the
				// followed point is drawn at screen x 150.
				super.setCenter(pCenterX + CAMERA_OFFSETX, pCenterY);
			};

			@Override
			public void setCenterDirect(float pCenterX, float pCenterY) {
				super.setCenterDirect(pCenterX + CAMERA_OFFSETX, pCenterY);
			};

		};

		// Fixed landscape; the ratio policy letterboxes the view to keep 800:480.
		final EngineOptions engineOptions = new EngineOptions(true,
				ScreenOrientation.LANDSCAPE_FIXED, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), camera);
		// Dithering smooths the gradients painted into the track and background textures.
		engineOptions.getRenderOptions().setDithering(true);
		engineOptions.getAudioOptions().setNeedsSound(true);
		engineOptions.getAudioOptions().setNeedsMusic(true);
		
		

		return engineOptions;
	}

	@Override
	public Engine onCreateEngine(EngineOptions pEngineOptions) {

		// The fixed-step engine runs the update handlers at 60 steps per second, matching the
		// physics world's step rate.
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

		// loadWorld must come first, because world.worldNum and world.dekoNum size region arrays
		// in loadRes and loadLevelAssets.
		loadWorld();
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// The menu background is opaque, so RGB_565 without alpha halves its memory. initLevel
		// unloads this and the other menu atlases when a race starts.
		MenuBackTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 800, 480, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		MenuBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(MenuBackTextureAtlas, this, "menu.png", 0, 0);
		MenuBackTextureAtlas.load();
		
		LogoTextureAtlas = new BitmapTextureAtlas(this.getTextureManager(), 800, 480, TextureOptions.BILINEAR);
		LogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LogoTextureAtlas, this, "Logo.png", 0, 0);
		LogoTextureAtlas.load();
		
		// Small atlases sized to their images, used by the splash and menus.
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

	/**
	 * Loads the game atlas, fonts, sounds and music. world must already be loaded, and because
	 * three world regions are written, world.worldNum needs to be at least 3.
	 */
	void loadRes() {
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				64, 128, TextureOptions.BILINEAR);

		// Two-tile strip placed 32 px down in a 64x128 atlas; s2 uses it as the invisible car
		// shape.
		mCircleFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(mBitmapTextureAtlas, this,
						"face_circle_tiled.png", 0, 32, 2, 1);
		mBitmapTextureAtlas.load();

		// ----menu
		WorldMenuTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				800, 480, BitmapTextureFormat.RGB_565, TextureOptions.BILINEAR);
		WorldMenuTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(WorldMenuTextureAtlas, this, "world.png", 0, 0);

		// ----Tutorial
		TutorialTextureAtlas = new BitmapTextureAtlas(getTextureManager(), 570,
				355, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
		TutorialTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(TutorialTextureAtlas, this, "tutorial.png", 0,
						0);
		TutorialTextureAtlas.load();
		
		// ----game
		LolliAtlas = new BitmapTextureAtlas(getTextureManager(), 1000, 900,
				BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);

		// All regions below come from one 1000x900 atlas. Each createFromAsset places the same
		// atlas.png at (0,0), and set() then crops the region to one sprite's rectangle, so every
		// region shares one texture.
		WorldTextureRegion = new TextureRegion[world.worldNum];
		WorldTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		WorldTextureRegion[0].set(0, 570, 229, 230);
		WorldTextureRegion[1] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		WorldTextureRegion[1].set(230, 570, 229, 230);
		WorldTextureRegion[2] = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		WorldTextureRegion[2].set(460, 570, 229, 230);

		Cloud1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		Cloud1TextureRegion.set(0, 0, 250, 174);
		Cloud2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		Cloud2TextureRegion.set(0, 174, 300, 245);
		PilarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		PilarTextureRegion.set(332, 0, 10, 200);
		StarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		StarTextureRegion.set(314, 385, 33, 32);
		AutoTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		AutoTextureRegion.set(312, 3, 44, 34);
		TrackTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		TrackTextureRegion.set(0, 441, 690, 19);
		blurTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
		blurTextureRegion.set(361, 399, 17, 17);
        levelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        levelTextureRegion.set(385, 0, 134, 134);
        VignetteTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        VignetteTextureRegion.set(385, 173, 95, 240);
        LockTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0); 
        LockTextureRegion.set(513, 173, 84, 90);
        levelLockedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        levelLockedTextureRegion.set(513, 0, 128, 128);
        ResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        ResetTextureRegion.set(0, 474, 55, 55);
        NextTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        NextTextureRegion.set(59, 474, 95, 95);
        MenuTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        MenuTextureRegion.set(157, 474, 95, 95);
        ResetBigTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        ResetBigTextureRegion.set(255, 474, 95, 95);
        LogoSmallTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        LogoSmallTextureRegion.set(0, 0, 179, 91);
        MenuPlayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        MenuPlayTextureRegion.set(641, 0, 171, 72);
        MenuTutorialTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        MenuTutorialTextureRegion.set(641, 74, 320, 72);
        MenuExitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        MenuExitTextureRegion.set(641, 147, 149, 72);
        SoundOnTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        SoundOnTextureRegion.set(354, 474, 95, 95);
        SoundOffTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        SoundOffTextureRegion.set(454, 474, 95, 95);
        HQTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        HQTextureRegion.set(652, 474, 95, 95);
        LQTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        LQTextureRegion.set(552, 474, 95, 95);
        FacebookTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        FacebookTextureRegion.set(751, 570, 95, 95);
        BuyTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        BuyTextureRegion.set(849, 474, 95, 95);
        CommentTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        CommentTextureRegion.set(751, 474, 95, 95);
        HillsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        HillsTextureRegion.set(0, 803, 800, 97);
        
        SnowTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        SnowTextureRegion.set(356, 428, 4, 4);
        
        GoldTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        GoldTextureRegion.set(641, 226, 75, 96);
        SilverTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        SilverTextureRegion.set(716, 226, 75, 96);
        BronzeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        BronzeTextureRegion.set(791, 226, 75, 96);
        LineTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(LolliAtlas, this, "atlas.png", 0, 0);
        LineTextureRegion.set(0, 114, 293, 10);

        // Loaded once after all regions are defined, since the regions only fix coordinates.
        LolliAtlas.load();

		// ----font
		gameFontTexture = new BitmapTextureAtlas(getTextureManager(), 256,
				256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("fonts/");
		int fontColor = Color.argb(255, 255, 255, 255);
        // The text atlases use premultiplied alpha. The large font renders at 40 px and the small
        // one below at 18 px, both white so that entities can tint them.
        gameFont = FontFactory.createFromAsset(this.getFontManager(), gameFontTexture, this.getAssets(), "Grilled.ttf", 40, true, fontColor);
        gameFont.load();
        
        // small font
		gameSmallFontTexture = new BitmapTextureAtlas(getTextureManager(), 256,
				256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("fonts/");
        gameSmallFont = FontFactory.createFromAsset(this.getFontManager(), gameSmallFontTexture, this.getAssets(), "Grilled.ttf", 18, true, fontColor);
        gameSmallFont.load();
		
        // Bitmap font used for all HUD texts, with repeating filtering and premultiplied alpha.
        mBitmapFont = new BitmapFont(getTextureManager(), getAssets(), "gfx/grilled2.fnt", TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        mBitmapFont.load();

		// ------- Sound ------
		SoundFactory.setAssetBasePath("sfx/");
		// All sounds load in one try block, so a failure logs the error and skips the remaining
		// loads. The volumes below set each effect's loudness relative to the others, from 0.1 to
		// 0.8.
		try {
			starSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "ding.ogg");
			loopSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "looping.ogg");
			clickSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "click.ogg");
			finishSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "finish.ogg");
			driveSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "stars.ogg");
			boingSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "boing.ogg");
			ohohSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "ohoh.ogg");
			ohhSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "ohh.ogg");
			yeahSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),
					this, "yeah.ogg");
		} catch (final IOException e) {
			Debug.e(e);
		}
		starSound.setVolume(0.1f);
		loopSound.setVolume(0.1f);
		clickSound.setVolume(0.8f);
		finishSound.setVolume(0.2f);
		driveSound.setVolume(0.1f);
		boingSound.setVolume(0.8f);
		ohohSound.setVolume(0.6f);
		ohhSound.setVolume(0.4f);
		yeahSound.setVolume(0.8f);

		// ------ Music ------
		MusicFactory.setAssetBasePath("mfx/");
		// Looping background music at 0.2; initLevel raises it to 0.3 for races.
		try {
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,
					"Music.ogg");
			mMusic.setLooping(true);
			mMusic.setVolume(0.2f);
		} catch (final IOException e) {
			Debug.e(e);
		}
	}

	/**
	 * Must run after loadLevel, because the texture size, stripe pattern, colours and decoration
	 * tint all come from the level.
	 */
	private void loadLevelAssets(){
		mBitmapTextureAtlasn = new BitmapTextureAtlas(getTextureManager(), level.texWidth, level.texHeight, BitmapTextureFormat.RGBA_8888, TextureOptions.REPEATING_BILINEAR);		
		// getSegmentBitmap paints the track texture into a repeating atlas, so meshes whose
		// texture coordinates exceed the region tile it.
		SegmentTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBitmapTextureAtlasn, getSegmentBitmap(level.texWidth, level.texHeight), 0, 0);
		int width = level.texWidth;
		int height = level.texHeight;
		// Power-of-two widths are cropped to their first 50/64; for a 128-wide texture the region
		// spans 100 px. Other widths keep their full size.
		if (width==64) width = 50;
		if (width==128) width = 100;
		if (width==256) width = 200;
		SegmentTextureRegion.set(0, 0, width, height);
        mBitmapTextureAtlasn.load();
        

		// The decoration strip is an 800x60 image tinted by tintAtlasBitmap, and all five regions
		// share that one tinted source.
		DekoAtlas = new BitmapTextureAtlas(getTextureManager(), 800, 800, TextureOptions.BILINEAR);
		// Sized by world.dekoNum while five entries are written below, so dekoNum needs to be at
		// least 5.
		LolliTextureRegion = new TextureRegion[world.dekoNum];
		
		IBitmapTextureAtlasSource ts = tintAtlasBitmap(800, 60, "gfx/atlas_Deko.png", level.DekoTint);
		LolliTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createFromSource(DekoAtlas, ts, 0, 0);
		LolliTextureRegion[0].set(3, 0, 25, 60);
		LolliTextureRegion[1] = BitmapTextureAtlasTextureRegionFactory.createFromSource(DekoAtlas, ts, 0, 0);
		LolliTextureRegion[1].set(37, 0, 31, 59);
		LolliTextureRegion[2] = BitmapTextureAtlasTextureRegionFactory.createFromSource(DekoAtlas, ts, 0, 0);
		LolliTextureRegion[2].set(77, 0, 35, 59);
		LolliTextureRegion[3] = BitmapTextureAtlasTextureRegionFactory.createFromSource(DekoAtlas, ts, 0, 0);
		LolliTextureRegion[3].set(129, 1, 27, 49);
		LolliTextureRegion[4] = BitmapTextureAtlasTextureRegionFactory.createFromSource(DekoAtlas, ts, 0, 0);
		LolliTextureRegion[4].set(171, 1, 29, 57);
		
		DekoAtlas.load();
	}

	/**
	 * Keeps the hue and saturation of level.Color1 but sets brightness to 0.9. For example, Color1
	 * (100,0,0) has HSV (0,1,0.39) and becomes about (0.9,0,0) after scaling to 0..1.
	 */
	public void setTextColor(Entity t) {
		// With no level loaded, as in the menus, the fixed fallback (0, 190/255, 1) applies.
		if (level!=null) {
			float c[] = {0,0,0};
			Color.RGBToHSV(level.Color1[0], level.Color1[1], level.Color1[2], c);		
			c[2] = 0.9f;
			int co = Color.HSVToColor(c);
			float r = Color.red(co)/255f;
			float g = Color.green(co)/255f;
			float b = Color.blue(co)/255f;
			t.setColor(r, g, b);
		}
		else 
			t.setColor(0f, 0.74509805f, 1f);
	}

	/**
	 * Uses level.Color2 unchanged, scaled from 0..255 to 0..1, with the same fallback.
	 */
	public void setTextColor2(Entity t) {
		if (level!=null) 
			t.setColor(level.Color2[0]/255f, level.Color2[1]/255f, level.Color2[2]/255f);
		else
			t.setColor(0f, 0.74509805f, 1f);
	}

	/**
	 * Menu tint from the worlds file colour, with the same fallback before worlds are loaded.
	 */
	public void setMenuColor(Entity t) {
		if (world != null) {
			t.setColor(world.Color[0] / 255f, world.Color[1] / 255f,
					world.Color[2] / 255f);
		} else
			t.setColor(0f, 0.74509805f, 1f);
	}

	/**
	 * Hands the parsed URI to whichever app handles ACTION_VIEW for it.
	 */
	public void openBrowser(String t) {
		Uri uriUrl = Uri.parse(t);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}

	@Override
	public Scene onCreateScene() {
		
		// Logs each hit. Returning pFraction shortens the ray to that hit, so Box2D afterwards
		// only reports closer fixtures.
		cb=new RayCastCallback() {
			
			@Override
			public float reportRayFixture(Fixture pFixture, Vector2 pPoint,
					Vector2 pNormal, float pFraction) {
				
				Log.e("RayCast", "RAYCAST "+pPoint.toString()+" "+pNormal.toString()+" "+pFraction);
				return pFraction;
			}
		};
		

		// The root scene lives as long as the activity. Menus attach to it as child scenes, and
		// race entities attach directly.
		mScene = new Scene();
		
		mScene.setOnSceneTouchListener(this);
		// Through the offset override this centers the camera at x = 400, showing 0..800.
		camera.setCenterDirect(150.0f, 240.0f);

		// In SPLASH a back press exits the activity.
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
		// Each colour channel is extracted, scaled to 0..1 and faded over 2 s; the modifier
		// removes itself when done.
		ColorBackgroundModifier col = new ColorBackgroundModifier(2, Color.red(colorFrom) / 255.f, Color.red(colorTo) / 255.f, Color.green(colorFrom) / 255.f, Color.green(colorTo) / 255.f, Color.blue(colorFrom) / 255.f, Color.blue(colorTo) / 255.f);
		col.setAutoUnregisterWhenFinished(true);
		autoParallaxBackground.registerBackgroundModifier(col);
	}

	/**show main menu
	 * 
	 */
	public void makeMainMenu(){

		// Touch areas of the root and of any child menu are cleared first, so the buttons of the
		// scene being replaced stop reacting.
		this.mScene.clearTouchAreas();
		if(mScene.hasChildScene()){
			mScene.getChildScene().clearTouchAreas();
		}
		mScene.clearChildScene();
		
		this.GAMESTATE = gameState.MAINMENU;
		// Locks the activity, as makeLevelMenu and initLevel do, so scene building does not
		// interleave.
		synchronized (this) 
		{
			
			mm = new MainMenu();
			// The flags leave the root drawn and updated but make the menu modal for touch, so
			// only the menu receives touches.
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
		// The selector receives the shared camera after it is attached.
		ws.setCamera(CandyRacerActivity.camera);
	}

	/*************************************
	 * get the current segment number
	 *************************************/
	private int getCurrSegmentNum(float nX)
	{
		// Positions below 0 map to the first segment and positions beyond levelWidth to the last.
		// Otherwise the code walks the cumulative lengths until they reach nX, then steps back one
		// segment when nX is closer to the current segment's start than to its end. With lengths
		// 100, 100, 100: nX = 150 ends at segment 1 with sum 200, and the tie of 50 against 50
		// keeps 1. nX = 120 compares 80 with 20 and returns 0.
		int i = 0;
		int CurrSegment = 0;
		int sumLength = 0;

		if (nX < 0)
			CurrSegment = 0;
		else if (nX > levelWidth)
			CurrSegment = level.numSegments - 1;
		else
		{
			while (sumLength < nX) {			
				CurrSegment = i;
				sumLength += level.segmentLength[i++];
			}
			
			// if current section is nearer to the previous section
			if (CurrSegment >= level.numSegments)
				CurrSegment = level.numSegments - 1;

			if (CurrSegment == 0 && sumLength - nX > nX - (sumLength - level.segmentLength[CurrSegment]))
				CurrSegment--;
			if (CurrSegment > 0 && CurrSegment < level.numSegments - 1 && sumLength - nX > nX - (sumLength - level.segmentLength[CurrSegment]))
				CurrSegment--;
			// Stepping back from segment 0 gives -1, which is raised to 0 here.
			if (CurrSegment < 0)
				CurrSegment = 0;
				
		}

		return CurrSegment;		
	}

	/*************************************
	 * get the current segment height
	 *************************************/
	private int getCurrSegmentHeight(float nX)
	{
		// Returns the configured end height segmentY of the segment nearest nX, stepping back one
		// segment when nX lies in the first half of the segment found. With lengths 100, 100, 100
		// and segmentY 200, 250, 300: nX = 150 keeps segment 1 (50 is not above 50) and returns
		// 250, while nX = 110 steps back and returns 200.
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
		// Beyond levelWidth the walk is skipped, so index 0 is mapped to the last segment instead.
		if (CurrSegment == 0 && nX > levelWidth)
			CurrSegment = level.numSegments - 1;
		// A negative nX can step back to -1, which is clamped to the first segment.
		if (CurrSegment < 0)
			CurrSegment = 0;
		
		return level.segmentY[CurrSegment];		
	}

	/**PARTICLE TEST***********************************************************************************/
	private void createBlur()
	{
		// Particles live 0.5 s and at most 25 exist at once. The system spawns 5 to 10 per second
		// while the update handler has spawning enabled during a touch.
		float mTimePart = 0.5f;
		int mNumPart = 25;
		    // The emitter center follows the car on every update, so particles trail it.
		    blurEmitter = new CircleOutlineParticleEmitter(CarSprite.getX(),CarSprite.getY(),20) {
		        @Override
		        public void onUpdate(float pSecondsElapsed) {
		            setCenter(CarSprite.getX(),CarSprite.getY());
		        };
		    };
		 
		    IEntityFactory<Sprite> recFact = new IEntityFactory<Sprite>() {      
		        @Override
		        public Sprite create(float pX, float pY) {
		            // Every particle starts at the car's position, whatever pX and pY are passed.
		            Sprite rect = new Sprite(CarSprite.getX(),CarSprite.getY(),blurTextureRegion.getWidth(),blurTextureRegion.getHeight(),blurTextureRegion,getVertexBufferObjectManager());
		            
		            return rect;
		        }
		    };
		    particleSystem2 = new ParticleSystem<Sprite>(recFact, blurEmitter, 5, 10, mNumPart);
		    particleSystem2.addParticleInitializer(new ExpireParticleInitializer<Sprite>(mTimePart));
		    // Each particle fades from opaque to transparent over its 0.5 s life.
		    particleSystem2.addParticleModifier(new AlphaParticleModifier<Sprite>(0, mTimePart,1.0f, 0f));
		    mScene.attachChild(particleSystem2);
	}

	/**BOOST***********************************************************************************/
	public void makeBoost(float mBoost)
    {
		// Pooled vectors are taken here and returned below. The impulse acts at the body's
		// position, the center of the circle, so it adds speed without spin.
		Vector2 position = Vector2Pool.obtain(0,0).set(tire2.getPosition());
        Vector2 direction = Vector2Pool.obtain(0,0).set(tire2.getLinearVelocity());

        // The pooled copy of the velocity is reused; its values are replaced by an impulse of size
        // mBoost along angle in degrees, e.g. 90 gives (0, mBoost).
        direction.x = (float) Math.cos(Math.toRadians(angle)) * mBoost;
        direction.y = (float) Math.sin(Math.toRadians(angle)) * mBoost;
        tire2.applyLinearImpulse(direction, position, true);
        Vector2Pool.recycle(position);
        Vector2Pool.recycle(direction);
        
        
        // Tints the car from white to red in 0.2 s, and col2 brings it back to white in another 0.2
        // s.
        ColorModifier col1 = new ColorModifier(0.2f, 1, 1, 1, 0, 1, 0,EaseLinear.getInstance());
        ColorModifier col2 = new ColorModifier(0.2f, 1, 1, 0, 1, 0, 1,EaseLinear.getInstance());
        SequenceEntityModifier flash = new SequenceEntityModifier(col1, col2);
        flash.setAutoUnregisterWhenFinished(true);
        // The flash is removed from the car once both halves have run.
        CarSprite.registerEntityModifier(flash);

    }


	/**
	 * Registers the FPS logger and the per-step race handler. initLevel calls this after the car,
	 * HUD and batches exist, and the finish, timeout and unload paths remove both handlers with
	 * clearUpdateHandlers.
	 */
	private void registerGameHandler() {

		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mEngine.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {

				// The body position is scaled by 45 to pixels, and the car sprite is centered on
				// that point every step in any state; the block below runs only in GAME.
				Vector2 position = Vector2Pool.obtain(0, 0).set(tire2.getPosition());
				Vector2 direction = Vector2Pool.obtain(0, 0).set(tire2.getLinearVelocity());
				final float POSX = position.x * 45;
				final float POSY = position.y * 45;
				CarSprite.setX(POSX - CarSprite.getWidth() / 2);
				CarSprite.setY(POSY - (CarSprite.getHeight() / 2));

				if (GAMESTATE == gameState.GAME) {
					// only bodies of segments near the car take part in the simulation
					for (final SegmentBody b : bodyList) {
						// Only bodies within 600 px of the car in x stay active. At POSX = 1000
						// that is 400 < x < 1600, and Box2D skips all the others.
						if (b.x < 600 + POSX && b.x > POSX - 600) {
							b.body.setActive(true);
						} else {
							b.body.setActive(false);
						}
					}
					// The means are taken before the newest sample is stored, so the angle lags
					// the body by one step.
					wX = 0;
					wY = 0;
					wXPos = 0;
					wYPos = 0;
					for (int i = 0; i < NUM_PREV_VELS; i++) {
						wX += prevX[i];
						wY += prevY[i];
					}
					for (int i = 0; i < NUM_PREV_POS; i++) {
						wXPos += prevPosX[i];
						wYPos += prevPosY[i];
					}
					wX = wX / NUM_PREV_VELS;
					wY = wY / NUM_PREV_VELS;
					wXPos = wXPos / NUM_PREV_POS;
					wYPos = wYPos / NUM_PREV_POS;

					// Stores the newest sample in the write slots and advances them; the wrap to 0
					// follows below.
					prevPosX[nextPos] = position.x;
					prevPosY[nextPos++] = position.y;
					prevX[nextVel] = direction.x;
					prevY[nextVel++] = direction.y;

					// A negative mean vx flips the sprite on both axes and moves its scale pivot
					// from the bottom edge to the top edge to match the vertical flip.
					if (wX < 0) {
						CarSprite.setFlipped(true, true);
						CarSprite.setScaleCenterY(0);
					} else {
						CarSprite.setFlipped(false, false);
						CarSprite.setScaleCenterY(CarSprite.getHeight());
					}
					if (wX != 0) {
						// atan of the mean slope gives -90..90 degrees; a vx of 10 and vy of 10
						// give 45. When the mean vx is zero, the previous angle is kept.
						angle = (float) Math.atan(wY / wX);
						angle = (float) Math.toDegrees(angle);
					}
					if (nextVel >= NUM_PREV_VELS) {
						nextVel = 0;
					}
					if (nextPos >= NUM_PREV_POS) {
						nextPos = 0;
					}

					CarSprite.setRotation(angle);
					if (currFactor > 0) {
						currFactor -= 1.0f * pSecondsElapsed;
					}
					// When impulse / 17 exceeds the current amplitude, it becomes the new
					// amplitude; an impulse of 8.5 gives 0.5. The phase starts at pi/2 (vertical
					// squash first) when the cosine of the angle exceeds its sine, and at 0
					// (horizontal first) otherwise.
					if (contactImpulseX / 17 > currFactor) {
						currFactor = contactImpulseX / 17;
						if (Math.cos(Math.toRadians(angle)) > Math.sin(Math.toRadians(angle))) {
							currCycle = (float) (Math.PI / 2);
						} else {
							currCycle = 0;
						}
					}
					// Boing plays once when the amplitude passes 0.25 and re-arms only after the
					// amplitude has decayed below 0.01.
					if (currFactor > 0.25f && !BOING) {
						if (useSound)
							boingSound.play();
						BOING = true;
					}
					if (currFactor < 0.01f) {
						BOING = false;
					}

					// squash and stretch of the car after a hard contact
					currCycle = currCycle + 10.0f * pSecondsElapsed;
					// The phase advances 10 rad/s and wraps at 2 pi, so one wobble lasts about
					// 0.63 s.
					if (currCycle > 2 * Math.PI) {
						currCycle -= 2 * Math.PI;
					}
					// Vertical squash is weighted by cos(angle) + 0.1 and horizontal squash by
					// sin(angle) + 0.1, so on flat track the car squashes mostly vertically.
					float squashY = (float) Math.sin(currCycle) * currFactor * ((float) Math.cos(Math.toRadians(angle)) + 0.1f);
					float squashX = (float) Math.cos(currCycle) * currFactor
							* ((float) Math.sin(Math.toRadians(angle)) + 0.1f);
					// Scale is 1 minus a third of the squash. Amplitude 0.6 on flat track gives
					// squashY 0.66 and ys 0.78, which is under 0.85 and is replaced by 0.9. xs is
					// clamped to no less than 0.75.
					float ys = (1 - Math.abs(squashY / 3.0f));
					float xs = (1 - Math.abs(squashX / 3.0f));
					if (xs < 0.75f) {
						xs = 0.75f;
					}
					if (ys < 0.85f) {
						ys = 0.9f;
					}

					CarSprite.setScaleY(ys);
					CarSprite.setScaleX(xs);

					// Speed clamps, with MAXVEL = 50: vx 60 becomes 50, vx 3 becomes 5 and vy -70
					// becomes -50. vx -2 becomes 5 only while touching ground, so the car cannot
					// roll back on the track but may do so in the air.
					if (direction.x > MAXVEL) {
						direction.x = MAXVEL;
					}
					if (direction.x < MINVEL && direction.x > 0) {
						direction.x = MINVEL;
					}
					if (direction.y > MAXVEL) {
						direction.y = MAXVEL;
					}
					if (direction.y < -MAXVEL) {
						direction.y = -MAXVEL;
					}
					if (direction.x < 0 && groundtouch) {
						direction.x = MINVEL;
					}

					// The clamped velocity replaces the body's own; direction is then reused as
					// the drive impulse.
					tire2.setLinearVelocity(direction);
					if (drive) {
						if (!SLOWDEVICE) {
							particleSystem2.setParticlesSpawnEnabled(true);
						}
						// The impulse (0, 0.1) points along +y, the same sign as the gravity
						// vector (0, 9.8), and acts at the body's position.
						direction.x = 0;
						direction.y = 0.1f;
						tire2.applyLinearImpulse(direction, position, true);
					} else {
						if (!SLOWDEVICE) {
							particleSystem2.setParticlesSpawnEnabled(false);
						}
					}

					// height is the vertical pixel gap between the car and the nearest segment's
					// end height. A gap of 500 gives zoom 0.5, 100 gives 2.5 (clamped to 1), and
					// 2000 gives 0.125 (clamped to 0.2).
					int groundY = getCurrSegmentHeight(POSX);
					float height = Math.abs(groundY - POSY);
					zoom = 250.0f / height;
					if (zoom < MAXZOOM) {
						zoom = MAXZOOM;
					}
					if (zoom > 1.0f) {
						zoom = 1.0f;
					}
					if (GAMESTATE == gameState.GAME) {
						camera.setZoomFactor(zoom);
					}
					// Each height bonus pays once per airtime: its flag is set here and cleared
					// only while groundtouch is true. Nothing is awarded while BEFORE or END is
					// set, and a level height of 0 or less disables the bonus.
					if (height > level.superHeight && !BEFORE && !END && !SUPERHIGH && level.superHeight > 0) {
						createMessage(400, 150, 3, "SUPER HIGH! +5");
						addToTime(5);
						SUPERHIGH = true;
						if (useSound) {
							loopSound.play();
						}
					}
					if (height > level.megaHeight && !BEFORE && !END && !MEGAHIGH && level.megaHeight > 0) {
						createMessage(400, 150, 3, "MEGA HIGH! +10");
						addToTime(10);
						MEGAHIGH = true;

						if (useSound) {
							loopSound.play();
						}
					}
					if (groundtouch) {
						SUPERHIGH = false;
						MEGAHIGH = false;
					}
					// Finish: 50 px past the last segment the state becomes PAUSE, which also
					// stops physics stepping. The HUD loses its touch areas and race widgets, and
					// OnScreenMenu(1) is shown, offset from the camera center.
					if (POSX > levelWidth + 50) {

						GAMESTATE = gameState.PAUSE;
						FPShud.clearTouchAreas();
						if (HURRY) {
							timeText.clearEntityModifiers();
							timeText.setAlpha(1);
						}
						loopingText.setVisible(false);
						addText.setRed(1);
						addText.setVisible(false);
						camera.setChaseEntity(null);
						camera.setZoomFactor(MAXZOOM);
						if (!SLOWDEVICE) {
							particleSystem2.setVisible(false);
						}
						OnScreenMenu om = new OnScreenMenu(1);
						Track.setVisible(false);
						MiniCar.setVisible(false);
						timeText.setVisible(false);
						ResetButton.setVisible(false);
						setHUDScene(om);
						om.setX(camera.getCenterX() - 400);
						om.setY(camera.getCenterY() - 240);
						// Queued onto the update thread rather than run now, so the engine's
						// handler list is not cleared from inside one of its own handlers.
						mEngine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mEngine.clearUpdateHandlers();
							}
						});
					}
				}
				// The clouds move against the car at 0.2 of its position; within the last 550 px
				// of the level they stop following.
				if (POSX < levelWidth - 550) {

					if (!SLOWDEVICE) {
						Cloud1Batch.setX(-POSX * CLOUD1_SPEED);
					}
					if (!SLOWDEVICE) {
						Cloud1Batch.setY(-POSY * CLOUD1_SPEED);
					}
				}

				// Maps race progress onto the HUD track: 95 plus the fraction of levelWidth
				// covered, times 690 - 44 - 20 = 626 for the current region sizes. Halfway through
				// gives 408.
				int addCarX = (int) ((95 + (POSX / levelWidth) * (TrackTextureRegion.getWidth() - CarSprite.getWidth() - 20)));
				if (addCarX > miniCarX) {
					miniCarX = addCarX;
				}
				MiniCar.setX(miniCarX);
				// Both pooled vectors return to the pool every step, including after the finish
				// branch.
				Vector2Pool.recycle(position);
				Vector2Pool.recycle(direction);
			}
		});
	}

	/**
	 * Parses the worlds file. The first meta element gives the menu colour, world count and
	 * decoration count, and then each world element, in document order, fills one name and one
	 * level count. Any exception, such as a missing tag or more world elements than worldNum, is
	 * logged and leaves world partly filled.
	 */
	private void loadWorld() {
		this.world = new WorldObject();
		// One-based counter of world elements seen; each one is stored at index worldNumber - 1.
		int worldNumber = 1;
		int temp = 0;
		String worldname = "levels/worlds.xml";
		try {
			InputStream fXmlFile = this.getApplicationContext().getAssets().open(worldname);

			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(fXmlFile);

			doc.getDocumentElement().normalize();
			NodeList nList;

			Node nNode;
			Element eElement;
			nList = doc.getElementsByTagName("meta");
			nNode = nList.item(0);
			eElement = (Element) nNode;
			world.Color = new int[3];
			world.Color[0] = Integer.parseInt(getTagValue("c1r", eElement));
			world.Color[1] = Integer.parseInt(getTagValue("c1g", eElement));
			world.Color[2] = Integer.parseInt(getTagValue("c1b", eElement));
			world.worldNum = Integer.parseInt(getTagValue("worldNum", eElement));
			world.dekoNum = Integer.parseInt(getTagValue("dekoNum", eElement));
			world.worldLevels = new int[world.worldNum];
			world.worldName = new String[world.worldNum];
			nList = doc.getElementsByTagName("world");
			for (temp = 0; temp < nList.getLength(); temp++) {

				nNode = nList.item(temp);

				if (nNode.getNodeType() == Node.ELEMENT_NODE) {

					eElement = (Element) nNode;
					world.worldName[worldNumber - 1] = getTagValue("worldName", eElement);
					world.worldLevels[worldNumber - 1] = Integer.parseInt(getTagValue("worldLevels", eElement));
					worldNumber++;
				}
			}
		} catch (Exception e) {
			Debug.e(e);
		}
	}

	/**
	 * Both branches differ only in the car's z-index: 3 puts the car above the segment, star and loop
	 * batches, 0 puts it below them. sortChildren is needed for the new order to take effect.
	 */
	void toggleCarZindex(boolean high) {
		if (high) {
			this.LoopBatch.setZIndex(2);
			this.DekoBatch.setZIndex(-2);
			this.Cloud1Batch.setZIndex(5);
			this.SnowBatch.setZIndex(-4);
			this.SegmentBatch.setZIndex(1);
			this.StarBatch.setZIndex(1);
			CarSprite.setZIndex(3);
			mScene.sortChildren();
		} else {
			this.LoopBatch.setZIndex(2);
			this.DekoBatch.setZIndex(-2);
			this.Cloud1Batch.setZIndex(5);
			this.SnowBatch.setZIndex(-4);
			this.SegmentBatch.setZIndex(1);
			this.StarBatch.setZIndex(1);
			CarSprite.setZIndex(0);
			mScene.sortChildren();
		}
	}


    /**
     * Builds a complete race for a zero-based level index in a world. makeScene sets PAUSE first,
     * so neither physics nor the countdown runs until the GO! timer sets GAME.
     */
    void initLevel(int levelIndex, int worldNum) {

        // Uses the same lock as the menu builders, so a menu and a race are not assembled at the
        // same time.
        synchronized (this){

            // Menu and splash atlases are released to free texture memory; the tutorial atlas is
            // loaded again below for the first level of the first world.
            MenuBackTextureAtlas.unload();
            LogoTextureAtlas.unload();
            LoadingTextureAtlas.unload();
            FullTextureAtlas.unload();
            LiteTextureAtlas.unload();
            TutorialTextureAtlas.unload();
            WorldMenuTextureAtlas.unload();

            mScene.clearTouchAreas();

            mMusic.setLooping(true);
            mMusic.setVolume(0.3f);
            if (useSound)
                mMusic.play();
            if (useSound)
                mMusic.resume();

            // The camera starts near the spawn point and then chases s2, the car's invisible
            // physics shape.
            camera.setCenterDirect(250, 200);
            s2 = new Sprite(250, 200, mCircleFaceTextureRegion, getVertexBufferObjectManager());
            s2.setVisible(false);
            s2.setScale(1.1f);
            camera.setChaseEntity(s2);

            // The visible car, kept separate from the physics shape s2.
            CarSprite = new Sprite(0, 0, AutoTextureRegion.getWidth(), AutoTextureRegion.getHeight(), AutoTextureRegion, this.getVertexBufferObjectManager());
            // Scaling of the car pivots on its bottom-right corner.
            CarSprite.setScaleCenterY(CarSprite.getHeight());
            CarSprite.setScaleCenterX(CarSprite.getWidth());

            mScene.attachChild(CarSprite);

            // 60 steps per second with at most 2 steps per update, gravity (0, 9.8) along +y, no
            // sleeping, and one velocity and one position iteration.
            this.mPhysicsWorld = new FixedStepPhysicsWorld(GAME_STEPS, 2, new Vector2(0, GRAVITY), false, 1, 1) {
                @Override
                public void onUpdate(float pSecondsElapsed) {
                    // PAUSE freezes the simulation, both during the start countdown and after the
                    // finish.
                    if (GAMESTATE != gameState.PAUSE)
                        super.onUpdate(pSecondsElapsed);
                }

            };
            // Continuous collision, together with the bullet car, keeps the car from passing
            // through the thin line bodies at speed.
            this.mPhysicsWorld.setContinuousPhysics(true);
            this.mPhysicsWorld.setContactListener(this.createContactListener());
            this.mScene.registerUpdateHandler(this.mPhysicsWorld);


            bodyList = new LinkedList<>();
            level = new LevelObject();
            level.levelNum = levelIndex;
            // loadLevel reads levels/level<world>_<level>.xml into the new object; loadLevelAssets
            // then needs its texture size and colours.
            level = loadLevel(level, worldNum);

            loadLevelAssets();

            prevX = new float[NUM_PREV_VELS];
            prevY = new float[NUM_PREV_VELS];
            prevPosX = new float[NUM_PREV_POS];
            prevPosY = new float[NUM_PREV_POS];

            MAXVEL = level.maxVel;
            loopStartCount = 1;
            for (int i = 0; i < NUM_PREV_VELS; i++) {
                prevX[i] = 0;
                prevY[i] = 0;
            }
            for (int i = 0; i < NUM_PREV_POS; i++) {
                prevPosX[i] = 0;
                prevPosY[i] = 0;
            }
            nextVel = 0;
            nextPos = 0;
            zoom = 1;
            angle = 0;
            fadeactive = false;
            // levelWidth and numStars are recomputed from the level's parts. numStars sums the
            // ground segment, loop and star line stars, and it sizes StarBatch below.
            levelWidth = 0;

            level.numStars = 0;

            for (int i = 0; i < level.numSegments; i++) {
                levelWidth += level.segmentLength[i];
                level.numStars += level.segmentstars[i];
            }
            for (int i = 0; i < level.numLoops; i++) {
                level.numStars += level.loopstars[i];
            }
            for (int i = 0; i < level.numStarLines; i++) {
                level.numStars += level.starLineStars[i];
            }

            // The countdown starts from the level's time, in 0.1 s ticks.
            time = level.time;
            scoreLoop = 0;
            levelStars = 0;

            miniCarX = 75;

            contactImpulseX = 0;
            currCarScale = 1;

            currCycle = 0;
            currFactor = 0;
            currFactorY = 0;

            LR = true;
            LL = false;
            BEFORE = false;
            END = false;
            HIGHLOOP = false;
            HIGHLOOPSOUND = false;
            messageShowing = false;
            messageShowingAdd = false;
            HURRY = false;
            SUPERHIGH = false;
            MEGAHIGH = false;
            LEVELNAMESHOWN = false;
            drive = false;
            // Stays false until the first contact with a ground line outside a loop.
            groundtouch = false;
            BOUNCE = false;
            BOING = false;

            camera.setBoundsEnabled(true);
            // The view may scroll from 0 to levelWidth in x and up to 8000 px up or down.
            camera.setBounds(0, -8000, levelWidth, 8000);

            float[] hsvcol = new float[3];
            hsvcol[0] = 0;
            hsvcol[1] = 0;
            hsvcol[2] = 0;
            Color.RGBToHSV(level.Color1[0], level.Color1[1], level.Color1[2], hsvcol);

            // Background tint: brightness below 0.5 is raised to 0.75, and saturation is set to
            // 0.35 in both branches. Color1 (255,0,0) becomes roughly (255,166,166).
            if (hsvcol[2] < 0.5f) {
                hsvcol[2] = 0.75f;
            }
            if (hsvcol[1] > 0.35f) {
                hsvcol[1] = 0.35f;
            } else {
                hsvcol[1] = 0.35f;
            }

            int co = Color.HSVToColor(hsvcol);

            float r = Color.red(co) / 255.f;
            float g = Color.green(co) / 255.f;
            float b = Color.blue(co) / 255.f;
            // Fast devices get a camera-driven parallax with the background image at 0.1 and the
            // hills at 0.125; slow ones get a flat colour.
            if (!SLOWDEVICE) {
                ScrollableParallaxBackground backg;
                backg = new ScrollableParallaxBackground(r, g, b, camera);
                backg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.1f, new Sprite(0, 0, NEWBACKTextureRegion, this.getVertexBufferObjectManager())));
                backg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.125f, new Sprite(-35, 5, HillsTextureRegion, this.getVertexBufferObjectManager())));

                mScene.setBackground(backg);
            } else {
                mScene.setBackground(new Background(r, g, b));
            }

            // level decorating
            DekoBatch = new SpriteBatch(DekoAtlas, level.numSegments*2, getVertexBufferObjectManager());
            // Batch capacities: two decorations and two meshes per segment, one loop mesh per
            // segment, and numStars star sprites.
            StarBatch = new SpriteBatch(LolliAtlas, level.numStars, getVertexBufferObjectManager());
            SegmentBatch = new SpriteBatch(mBitmapTextureAtlasn, level.numSegments * 2, this.getVertexBufferObjectManager());
            LoopBatch = new SpriteBatch(mBitmapTextureAtlasn, level.numSegments, this.getVertexBufferObjectManager());

            // Ground segments are laid end to end from x = 0. Each starts at the previous end
            // height plus getSegmentY's loop offset, and the first starts at y = 200. With
            // segmentY 200, 300 and no loop, segment 1 rises from 200 to 300; a loop of sizes 100
            // and 60 at segment 1 moves its start to 120.
            int x = 0;
            int y = 200;
            int y2;
            int y3;
            String userData;
            for (int i = 0; i < level.numSegments; i++) {
                y2 = level.segmentY[i];
                y3 = getSegmentY(i);

                int segYback = 0;
                if (i > 0)
                    segYback = getSegmentY(i - 1);

                userData = "line";
                y += y3;
                calculateSegment(x, y, x + level.segmentLength[i], y2, i, segmentType.GROUND, userData);
                y = y2;
                x += level.segmentLength[i];
            }
            // High segments use their own coordinates from the level file and index
            // highSegmentStars.
            for (int i = 0; i < level.numHighSegments; i++) {
                userData = "line";
                calculateSegment(level.highSegmentX1[i], level.highSegmentY1[i], level.highSegmentX2[i], level.highSegmentY2[i], i, segmentType.HIGH, userData);
            }
            // A loop stands at the start x of segment loopX and at the end height of segment loopX
            // - 1, so loopX must be at least 1.
            for (int i = 0; i < level.numLoops; i++) {
                int xx = 0;
                for (int j = 0; j < level.loopX[i]; j++) {
                    xx += level.segmentLength[j];

                }
                calculateLoop(xx, level.segmentY[level.loopX[i] - 1], level.loopSize[i], level.loopSize2[i], i);
            }

            for (int i = 0; i < level.numStarLines; i++) {
                calculateStarLine(level.starLineX1[i], level.starLineY1[i], level.starLineX2[i], level.starLineY2[i], level.starLineHX[i], level.starLineHY[i], level.starLineStars[i]);
            }

            // Each batch is submitted once after all its sprites and meshes are attached, so its
            // buffers contain them.
            this.StarBatch.submit();
            this.DekoBatch.submit();
            // Decorations are built on every device but attached only on fast ones.
            if (!SLOWDEVICE)
                mScene.attachChild(DekoBatch);
            this.SegmentBatch.submit();
            mScene.attachChild(SegmentBatch);
            mScene.attachChild(StarBatch);

            this.LoopBatch.submit();
            mScene.attachChild(LoopBatch);

            // One cloud per segment. x is |Gaussian| times 1.2 levelWidth, so about two thirds
            // land within 1.2 levelWidth, and y is uniform in -500..500. Scale 0.75..1.25 pairs
            // with alpha 0.75..0.25, so larger clouds are fainter.
            Cloud1Batch = new SpriteBatch(LolliAtlas, level.numSegments, this.getVertexBufferObjectManager());
            Random ran = new Random();
            for (int i = 0; i < level.numSegments; i++) {
                float scale = (float) (Math.random() * 0.5f);
                final Sprite cloud = new Sprite((float) Math.abs((ran.nextGaussian())) * levelWidth * 1.2f,
                        (float) Math.random() * (1000.f) - 500.f,
                        Cloud2TextureRegion.getWidth(),
                        Cloud2TextureRegion.getHeight(),
                        Cloud2TextureRegion, CandyRacerActivity.this.getVertexBufferObjectManager());


                cloud.setScale(scale + 0.75f);
                cloud.setAlpha(0.75f - scale);
                cloud.setCullingEnabled(true);
                Cloud1Batch.attachChild(cloud);

            }

            this.Cloud1Batch.submit();
            this.Cloud1Batch.setPosition(0, 0);

            if (!SLOWDEVICE)
                mScene.attachChild(Cloud1Batch);

            // 25 snow sprites start at the origin in one batch.
            SnowBatch = new SpriteBatch(LolliAtlas, 25, this.getVertexBufferObjectManager());
            for (int i = 0; i < 25; i++) {
                Snow snow = new Snow(0,
                        0,
                        SnowTextureRegion.getWidth(),
                        SnowTextureRegion.getHeight(),
                        SnowTextureRegion, CandyRacerActivity.this.getVertexBufferObjectManager());
                snow.setCullingEnabled(true);
                SnowBatch.attachChild(snow);
            }
            this.SnowBatch.submit();
            mScene.attachChild(SnowBatch);
            this.mScene.sortChildren();

            this.LoopBatch.setZIndex(2);
            this.DekoBatch.setZIndex(-2);
            this.Cloud1Batch.setZIndex(5);
            this.SnowBatch.setZIndex(-4);

            Cloud1Batch.setCullingEnabled(true);
            DekoBatch.setCullingEnabled(true);
            SegmentBatch.setCullingEnabled(true);
            LoopBatch.setCullingEnabled(true);
            StarBatch.setCullingEnabled(true);

            // The static batches skip entity updates; stars and snow keep updating.
            Cloud1Batch.setIgnoreUpdate(true);
            DekoBatch.setIgnoreUpdate(true);
            SegmentBatch.setIgnoreUpdate(true);
            LoopBatch.setIgnoreUpdate(true);

            this.Cloud1Batch.setPosition(0, 0);
            this.SnowBatch.setPosition(0, 0);

            //HUD preparation
            Track = new Sprite(0,
                    0,
                    TrackTextureRegion.getWidth(),
                    TrackTextureRegion.getHeight(),
                    TrackTextureRegion, CandyRacerActivity.this.getVertexBufferObjectManager());
            Track.setX(75);
            Track.setY(435);

            MiniCar = new Sprite(0,
                    0,
                    AutoTextureRegion.getWidth(),
                    AutoTextureRegion.getHeight(),
                    AutoTextureRegion, CandyRacerActivity.this.getVertexBufferObjectManager());
            // Half-size car marker on the progress track, moved by miniCarX.
            MiniCar.setScale(0.5f, 0.5f);
            MiniCar.setX(0);
            MiniCar.setY(425);

            // Four copies of one vignette corner, flipped to cover each corner of the 800x480 HUD
            // at 0.75 alpha.
            Vignette = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette.setX(0);
            Vignette.setY(0);

            Vignette1 = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette1.setFlippedVertical(true);
            Vignette1.setX(0);
            Vignette1.setY(CAMERA_HEIGHT - VignetteTextureRegion.getHeight());

            Vignette2 = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette2.setFlippedHorizontal(true);
            Vignette2.setX(CAMERA_WIDTH - VignetteTextureRegion.getWidth());
            Vignette2.setY(0);

            Vignette3 = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette3.setFlippedHorizontal(true);
            Vignette3.setFlippedVertical(true);
            Vignette3.setX(CAMERA_WIDTH - VignetteTextureRegion.getWidth());
            Vignette3.setY(CAMERA_HEIGHT - VignetteTextureRegion.getHeight());

            // On release it plays a click and a 0.4 s bounce, then a 0.4 s timer sets RESET and
            // calls unloadLevel, which rebuilds the same level once teardown finishes.
            ResetButton = new Sprite(0, 0, ResetTextureRegion.getWidth(), ResetTextureRegion.getHeight(), ResetTextureRegion, getVertexBufferObjectManager()) {
                @Override
                public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                    if (pSceneTouchEvent.isActionUp()) {
                        if (useSound)
                            clickSound.play();

                        final ScaleModifier sca = new ScaleModifier(0.4f, 1.f, 1.2f, 1.f, 1.2f, EaseBounceOut.getInstance());
                        this.registerEntityModifier(sca);

                        this.registerUpdateHandler(new TimerHandler(0.4f, new ITimerCallback() {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {

                                GAMESTATE = gameState.RESET;
                                unloadLevel();
                                ResetButton.clearEntityModifiers();
                                ResetButton.unregisterUpdateHandler(pTimerHandler);
                            }
                        }));
                    }
                    return true;
                }
            };
            ResetButton.setX(10);
            // Bottom-left corner: y = 470 - 55 = 415 for the current region.
            ResetButton.setY(470 - ResetTextureRegion.getHeight());

            // The long placeholder strings fix each Text's character capacity; later setText calls
            // cannot show more characters than that.
            timeText = new Text(0, 0, mBitmapFont, "TIME: XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.LEFT), getVertexBufferObjectManager());

            loopingText = new Text(0, 0, mBitmapFont, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
            addText = new Text(0, 0, mBitmapFont, "XXXX", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());

            // Level index 2 in a world of 10 levels shows LEVEL: 3/10.
            levelText = new Text(0, 0, mBitmapFont, "LEVEL: " + String.valueOf(currLevel + 1) + "/" + (world.worldLevels[currWorld]), new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());

            FPShud = new HUD();

            camera.setHUD(FPShud);

            FPShud.setTouchAreaBindingOnActionDownEnabled(true);
            FPShud.attachChild(Vignette);
            FPShud.attachChild(Vignette1);
            FPShud.attachChild(Vignette2);
            FPShud.attachChild(Vignette3);

            FPShud.attachChild(timeText);
            FPShud.attachChild(Track);
            FPShud.attachChild(MiniCar);
            FPShud.attachChild(ResetButton);
            FPShud.registerTouchArea(ResetButton);

            loopingText.setVisible(false);
            addText.setVisible(false);
            FPShud.attachChild(loopingText);
            FPShud.attachChild(addText);
            // The message texts get z-indices above every HUD child, so they draw on top.
            loopingText.setZIndex(FPShud.getChildCount() + 1);
            addText.setZIndex(FPShud.getChildCount() + 1);

            Vignette.setAlpha(0.75f);
            Vignette1.setAlpha(0.75f);
            Vignette2.setAlpha(0.75f);
            Vignette3.setAlpha(0.75f);

            Vignette.setIgnoreUpdate(true);
            Vignette1.setIgnoreUpdate(true);
            Vignette2.setIgnoreUpdate(true);
            Vignette3.setIgnoreUpdate(true);

            levelText.setX(20);
            levelText.setY(20);
            FPShud.attachChild(levelText);
            levelText.setIgnoreUpdate(true);

            Track.setIgnoreUpdate(true);

            timeText.setText("TIME: " + time);

            timeText.setPosition(20, 60);

            // Ticks every 0.1 s, and time drops by one only in GAME. At 0 the race ends with
            // OnScreenMenu(2); at 20 (2 s left) the hurry warning starts once; and when
            // loopStartCount reaches 3 the race ends with OnScreenMenu(3).
            timeText.registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    if (time > 0 && GAMESTATE == gameState.GAME)
                        time--;

                    timeText.setText("TIME: " + time);

                    if (time == 0 && GAMESTATE == gameState.GAME) {
                        GAMESTATE = gameState.TIMEOUT;
                        camera.setZoomFactor(MAXZOOM);
                        FPShud.clearTouchAreas();
                        if (HURRY) {
                            timeText.clearEntityModifiers();
                            timeText.setAlpha(1);
                        }
                        loopingText.setVisible(false);
                        addText.setVisible(false);
                        camera.setChaseEntity(null);
                        if (!SLOWDEVICE)
                            particleSystem2.setVisible(false);

                        Track.setVisible(false);
                        MiniCar.setVisible(false);

                        timeText.setVisible(false);
                        ResetButton.setVisible(false);

                        OnScreenMenu om = new OnScreenMenu(2);
                        setHUDScene(om);
                        om.setX(camera.getCenterX() - 400);
                        om.setY(camera.getCenterY() - 240);

                        // Queued for the same reason as at the finish: the engine's handlers are
                        // not cleared from inside a running one.
                        mEngine.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.clearUpdateHandlers();

                            }
                        });

                    }

                    if (time == 20 && !HURRY && GAMESTATE == gameState.GAME) {
                        HURRY = true;
                        if (useSound)
                            ohohSound.play();
                        createMessage(400, 150, 2, "HURRY!");

                        // The time text turns red and blinks until an end path clears its
                        // modifiers, with each fade-out and fade-in taking 0.25 s.
                        final AlphaModifier fadeOut = new AlphaModifier(0.25f, 1.f, 0.f, EaseLinear.getInstance());
                        final AlphaModifier fadeIn = new AlphaModifier(0.25f, 0.f, 1.f, EaseLinear.getInstance());

                        timeText.setColor(1, 0, 0);
                        timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(fadeOut, fadeIn)));
                    }
                    if (loopStartCount == 3 && GAMESTATE == gameState.GAME) {
                        GAMESTATE = gameState.TIMEOUT;
                        camera.setZoomFactor(MAXZOOM);
                        FPShud.clearTouchAreas();
                        if (HURRY) {
                            timeText.clearEntityModifiers();
                            timeText.setAlpha(1);
                        }
                        loopingText.setVisible(false);
                        addText.setVisible(false);
                        camera.setChaseEntity(null);
                        if (!SLOWDEVICE)
                            particleSystem2.setVisible(false);

                        Track.setVisible(false);
                        MiniCar.setVisible(false);

                        timeText.setVisible(false);
                        ResetButton.setVisible(false);

                        OnScreenMenu om = new OnScreenMenu(3);
                        setHUDScene(om);
                        om.setX(camera.getCenterX() - 400);
                        om.setY(camera.getCenterY() - 240);

                        mEngine.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.clearUpdateHandlers();

                            }
                        });

                    }
                }
            }));

            // create the car
            initCar(mScene);

            CarSprite.setZIndex(1);
            // A second sort applies the z-indices set above. Snow (-4) and decorations (-2) sit
            // behind, then the car (1), loops (2) and clouds (5) in front.
            mScene.sortChildren();

            if (!SLOWDEVICE)
                createBlur();
            registerGameHandler();

            // Message fade: scale 1 to 0 over 1.5 s. It is not auto-unregistered, so createMessage
            // can reset and reuse the same instance.
            fade = new ScaleModifier(MESSAGEDUR, 1f, 0f, EaseExponentialIn.getInstance());
            fade.setAutoUnregisterWhenFinished(false);
            fade.reset(MESSAGEDUR, 1f, 0f);

            // Popup animation shared by every createAdd call: alpha 1 to 0 and scale 1.2 to 0.8 in
            // parallel over 0.5 s. None of the three is auto-unregistered, so they can be reset
            // and reused.
            fadeAdd = new AlphaModifier(MESSAGEDURADD, 1f, 0f, EaseExponentialIn.getInstance());
            fadeAdd.setAutoUnregisterWhenFinished(false);
            sca = new ScaleModifier(MESSAGEDURADD, 1.2f, 0.8f);
            sca.setAutoUnregisterWhenFinished(false);
            par = new ParallelEntityModifier(fadeAdd, sca);
            par.setAutoUnregisterWhenFinished(false);

            if (!SLOWDEVICE)
                particleSystem2.setParticlesSpawnEnabled(false);

            // The first level of the first world waits for a tap on the tutorial image. After
            // that, as on every other level, the level name shows 1.5 s later and GO! another 1.5
            // s later, and only then is GAME set.
            if (currLevel == 0 && currWorld == 0) {
                TutorialTextureAtlas.load();

                this.TutImage2 = new Sprite(0, 0, TutorialTextureRegion.getWidth(), TutorialTextureRegion.getHeight(), this.TutorialTextureRegion, this.getVertexBufferObjectManager()) {
                    @Override
                    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

                        if (pSceneTouchEvent.isActionUp()) {
                            mScene.unregisterTouchArea(TutImage2);

                            if (useSound)
                                clickSound.play();
                            setVisible(false);

                            TutImage2.setChildrenIgnoreUpdate(true);
                            // These repeating timers unregister themselves on their first run, so
                            // each fires once.
                            timeText.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                                @Override
                                public void onTimePassed(final TimerHandler pTimerHandler) {

                                    createMessage(400, 150, 3, level.levelname);

                                    timeText.unregisterUpdateHandler(pTimerHandler);
                                    timeText.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                                        @Override
                                        public void onTimePassed(final TimerHandler pTimerHandler) {
                                            createMessage(400, 150, 3, "GO!");
                                            GAMESTATE = gameState.GAME;

                                            timeText.unregisterUpdateHandler(pTimerHandler);
                                        }
                                    }));
                                }
                            }));

                        }

                        if (pSceneTouchEvent.isActionDown()) {

                        }
                        return true;
                    }
                };

                mScene.registerTouchArea(TutImage2);

                // For the 570x355 tutorial image this places its top-left corner at about (250,
                // 22).
                TutImage2.setX(400 - TutImage2.getWidth() / 2 + 10 + 125);
                TutImage2.setY(240 - TutImage2.getHeight() / 2 + 10 - 50);

                TutImage2.setVisible(true);
                mScene.attachChild(TutImage2);
            } else {
                timeText.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                    @Override
                    public void onTimePassed(final TimerHandler pTimerHandler) {

                        createMessage(400, 150, 3, level.levelname);

                        timeText.unregisterUpdateHandler(pTimerHandler);
                        timeText.registerUpdateHandler(new TimerHandler(1.5f, true, new ITimerCallback() {
                            @Override
                            public void onTimePassed(final TimerHandler pTimerHandler) {
                                createMessage(400, 150, 3, "GO!");
                                GAMESTATE = gameState.GAME;

                                timeText.unregisterUpdateHandler(pTimerHandler);
                            }
                        }));
                    }
                }));
            }

            // Removes the level selector or other menu child scene, leaving the race on the root
            // scene.
            mScene.clearChildScene();

        }
    }

	/**
	 * Places stars either along a circular arc, when hx and hy are both non-zero, or along a
	 * straight line from (x1,y1) to (x2,y2).
	 */
	void calculateStarLine(int x1, int y1, int x2, int y2, int hx, int hy, int stars)
	{
		int xx;
		int yy;

		if(hx != 0 && hy != 0)
		{
			// The arc radius is the distance from the arc center (hx,hy) to the first point.
			int diffX = hx - x1, diffY = hy - y1;
			float r = (float) Math.sqrt((diffX * diffX) + (diffY * diffY));
			
			// cathetus/hypotenuse = sin(a);
			float alpha, beta, diff;
			float wY = hy - y1; // cathetus
			float vY = hy - y2; // p2 cathetus
			
			
			// The start angle is asin of the first point's vertical offset minus 180, and the end
			// angle is the negated asin of the second point's offset. Center (500,500) with points
			// (400,500) and (600,500) gives r = 100 and angles -180 to 0; with 6 stars the step is
			// 30 degrees, so stars sit at -180, -150 ... -30, along the upper half since y grows
			// downward.
			alpha = (float) Math.toDegrees(Math.asin(wY / r));
			beta = (float) Math.toDegrees(Math.asin(vY / r));

			alpha += -180;
			beta = -beta;
			diff = Math.abs(alpha - beta);
			
			int aStar = (int) Math.floor(diff / stars);

			
			int alpha1 = (int) alpha, beta1 = (int) beta;
			
			for (int i = alpha1; i < beta1; i+= aStar)
			{
				int newi = i;
				// Stars sit half a star width inside the radius and are rotated to their arc
				// angle.
				xx =(int) ((r-StarTextureRegion.getWidth()/2) * Math.cos(Math.toRadians(newi)) + hx);
				yy =(int) ((r-StarTextureRegion.getWidth()/2) * Math.sin(Math.toRadians(newi)) + hy);

				Star st = new Star(xx - StarTextureRegion.getWidth() / 2, yy - StarTextureRegion.getHeight() / 2, StarTextureRegion.getWidth(), StarTextureRegion.getHeight(), StarTextureRegion, this.getVertexBufferObjectManager());
	       		st.setRotation(newi);
		    	StarBatch.attachChild(st);
		    	st.setCullingEnabled(true);
			}
			
		}
		else
		{
			// The steps use integer division first. From (0,0) to (100,50) with 4 stars the steps
			// are 25 and 12, placing stars at (0,0), (25,12), (50,24) and (75,36), so the end
			// point itself gets none.
			float stepHeight = ((y2 - y1) / stars);
		    float stepWidth = ((x2 - x1) / stars);
		    int x = x1, y = y1;
		    
			for (int i = 0; i < stars; i++)
	    	{
		       	Star st = new Star(x, y, StarTextureRegion.getWidth(), StarTextureRegion.getHeight(), StarTextureRegion, this.getVertexBufferObjectManager());
		    	StarBatch.attachChild(st);
		    	st.setCullingEnabled(true);
		       	x = (int) (x + stepWidth);
		       	y = (int) (y + stepHeight);
	    	}
		}

	}

	/**
	 * Offset of a segment's start height when a loop stands at its index: -2 loopSize + 2
	 * loopSize2, which is the bottom of the loop's left half relative to its right half. Sizes 100
	 * and 60 give -80; without a loop the offset is 0; with several loops at one index, the last
	 * wins.
	 */
	int getSegmentY(int num)
	{
		int offset = 0;
		//render segments to fit to the last loop
		for (int i = 0; i < level.numLoops; i++)
		{
			if (level.loopX[i] == num)
				offset = -level.loopSize[i]*2 + level.loopSize2[i]*2;
		}
		return offset;
	}

	/**
	 * Teardown runs on the update thread, so no handler or physics step touches the world while
	 * bodies and entities are removed. The state set before the call then decides what follows.
	 */
	void unloadLevel()
	{
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
		    public void run() {
		    				  
				mEngine.clearUpdateHandlers();

                // All bodies, including the car, are destroyed before the world is reset.
                Iterator<Body> bodies = mPhysicsWorld.getBodies();
                while(bodies.hasNext()) {
                    Body b = bodies.next();
                    if(b!=null)
                    	mPhysicsWorld.destroyBody(b);      
                }
				mPhysicsWorld.reset();
		        
		    	// Zurücksetzen des Levels.
		        SnowBatch.detachChildren();
		        Cloud1Batch.detachChildren();
		        SegmentBatch.detachChildren();
		        LoopBatch.detachChildren();
		        DekoBatch.detachChildren();
		        StarBatch.detachChildren();

		        FPShud.detachChildren();
		        mScene.detachChildren();
		        FPShud.clearTouchAreas();
		        
		        bodyList.clear();

		        camera.setChaseEntity(null);
		    	camera.setZoomFactorDirect(1);
		        camera.setCenterDirect(150, 240);

				// Race references are dropped so that the next initLevel creates them anew.
				s2 = null;
				CarSprite = null;
		        MiniCar = null;
		        
		        prevX = null;
		        prevY = null;
		        prevPosX = null;
		        prevPosY = null;
		    	
		        // RESET replays the same level. GAMEEND advances currLevel, or opens the world
		        // menu after the last level of the world, and LEVELMENU opens the level menu.
		        // Other states pick no scene here.
		        if (GAMESTATE == CandyRacerActivity.gameState.RESET)
		        	makeScene(CandyRacerActivity.gameState.GAME);
		    	if (GAMESTATE == CandyRacerActivity.gameState.GAMEEND)
		    	{
		    		// With 10 levels, index 8 advances to 9, while index 9 returns to the world
		    		// menu.
		    		if (currLevel < world.worldLevels[currWorld]-1 )
		    		{
		    			currLevel++;
				    	makeScene(CandyRacerActivity.gameState.GAME);
		    		}
		    		else
		    		{
		    			makeScene(CandyRacerActivity.gameState.WORLDMENU);
		    		}
		    	}
			    if (GAMESTATE == CandyRacerActivity.gameState.LEVELMENU)
			    	makeScene(CandyRacerActivity.gameState.LEVELMENU);
		    }
		});
	}

	/**
	 * Exits the activity: it marks BACKPRESSED, calls touydig.destroy, runs the platform back
	 * handling and finishes.
	 */
	public void ShutDown()
	{
		BACKPRESSED = true;
		touydig.destroy(this);
		super.onBackPressed();
		finish();
	}

	/**
	 * Central scene switch: it sets GAMESTATE and builds the matching scene. States without a
	 * case, such as HIGHSCORE or TUTORIAL, do nothing.
	 */
	public void makeScene(gameState pGamestate)
	{
		switch (pGamestate)
		{
		case MAINMENU:
			GAMESTATE = gameState.MAINMENU; 
			makeMainMenu();
            break;
		case WORLDMENU:
			GAMESTATE = gameState.WORLDMENU; 
			makeWorldMenu();
            break;
		case LEVELMENU:
			GAMESTATE = gameState.LEVELMENU; 
			makeLevelMenu(currWorld);
            break;
		case GAME:
			camera.setCenterDirect(250, 200);
			// Setting PAUSE before building keeps physics and the countdown still until the GO!
			// timer sets GAME.
			GAMESTATE = gameState.PAUSE; 
			initLevel(currLevel, currWorld);
            break;
		case EXIT:
			ShutDown();
            break;
		default:
			break;
		}
	}

	/**
	 * Back steps one level up: main menu and splash exit, the world menu goes to the main menu,
	 * and the level menu goes to the world menu. During a race, GAME is changed to LEVELMENU
	 * before unloadLevel so the teardown ends in the level menu. From PAUSE or TIMEOUT the level
	 * menu is built right away while the teardown is queued. Other states ignore back.
	 */
	@Override
	public void onBackPressed() 
	{
		switch(GAMESTATE)
		{

		case MAINMENU:
			makeScene(gameState.EXIT);
            break;
		case WORLDMENU:
			makeScene(gameState.MAINMENU);
            break;
		case LEVELMENU:
			makeScene(gameState.WORLDMENU);
            break;
		case GAME:
			GAMESTATE = gameState.LEVELMENU;
			unloadLevel();
            break;
		case PAUSE:
			unloadLevel();
			makeLevelMenu(currWorld);
            break;
		case TIMEOUT:
			unloadLevel();
			makeLevelMenu(currWorld);
            break;
		case SPLASH:
			makeScene(gameState.EXIT);
            break;
		default:
			break;
		}
	}

	/**
	 * Replaces level with a fresh object holding only the three medal limits from the level file;
	 * world 1 level 3, for example, reads levels/level1_3.xml. Any error is logged, and Medals may
	 * stay null or partly set.
	 */
	public void LoadMedals(int pLevel, int pWorld)
	{
		level = new LevelObject();
		String levelname = "levels/level";
		levelname += String.valueOf(pWorld);
		levelname += "_";
		levelname += String.valueOf(pLevel);
		levelname += ".xml";

    try {
		InputStream		fXmlFile 	= getApplicationContext().getAssets().open(levelname);
		DocumentBuilderFactory dbFactory 	= DocumentBuilderFactory.newInstance();
		DocumentBuilder 	dBuilder 	= dbFactory.newDocumentBuilder();
		Document 		doc 		= dBuilder.parse(fXmlFile);

		doc.getDocumentElement().normalize();

		NodeList nList2 = doc.getElementsByTagName("meta");
		

		Node nNode2 = nList2.item(0);
		Element eElement2 = (Element) nNode2;
		
		level.Medals = new int[3];
		
		level.Medals[0] = Integer.parseInt(getTagValue("Gold", eElement2));
		level.Medals[1] = Integer.parseInt(getTagValue("Silver", eElement2));
		level.Medals[2] = Integer.parseInt(getTagValue("Bronze", eElement2));
	    } catch (Exception e) {
			Debug.e(e);
	    }
	}

	// Level mittels XML laden.
	public LevelObject loadLevel(LevelObject pLevelObject, int pcurrWorld)
	{
		// Fills pLevelObject from levels/level<world>_<levelNum>.xml and returns the same object.
		// Meta values come first and size every array. Segments and loops are then read for
		// exactly numSegments and numLoops elements, while high segments and star lines are read
		// for as many elements as exist. A missing tag, a short list or a surplus element throws,
		// is logged, and leaves the object partly filled.
		String levelname = "levels/level";
		levelname += String.valueOf(pcurrWorld);
		levelname += "_";
		levelname += String.valueOf(pLevelObject.levelNum);
		levelname += ".xml";
		
		
		try 
		{

			InputStream		fXmlFile 	= getApplicationContext().getAssets().open(levelname);
			DocumentBuilderFactory dbFactory 	= DocumentBuilderFactory.newInstance();
			DocumentBuilder 	dBuilder     	= dbFactory.newDocumentBuilder();
			Document 			doc 		= dBuilder.parse(fXmlFile);

			doc.getDocumentElement().normalize();
	
			NodeList nList2 = doc.getElementsByTagName("meta");
			Node nNode2 = nList2.item(0);
			Element eElement2 = (Element) nNode2;
			

			pLevelObject.Color1 = new int[3];									
			pLevelObject.Color2 = new int[3];									
			pLevelObject.Medals = new int[3];
	
			// Meta-Einstellungen des Levels lesen
			pLevelObject.time 				= Integer.parseInt(getTagValue("time", eElement2));
			pLevelObject.segmentWidth 		= Integer.parseInt(getTagValue("segmentWidth", eElement2));
			pLevelObject.numSegments 		= Integer.parseInt(getTagValue("numSegments", eElement2));
			pLevelObject.numLoops 			= Integer.parseInt(getTagValue("numLoops", eElement2));
			pLevelObject.numStars 			= Integer.parseInt(getTagValue("numStars", eElement2));
			pLevelObject.Color1[0] 			= Integer.parseInt(getTagValue("c1r", eElement2));
			pLevelObject.Color1[1] 			= Integer.parseInt(getTagValue("c1g", eElement2));
			pLevelObject.Color1[2] 			= Integer.parseInt(getTagValue("c1b", eElement2));
			pLevelObject.Color2[0] 			= Integer.parseInt(getTagValue("c2r", eElement2));
			pLevelObject.Color2[1] 			= Integer.parseInt(getTagValue("c2g", eElement2));
			pLevelObject.Color2[2] 			= Integer.parseInt(getTagValue("c2b", eElement2));
			pLevelObject.Deko 				= Integer.parseInt(getTagValue("Deko", eElement2));
			pLevelObject.DekoTint 			= Integer.parseInt(getTagValue("DekoTint", eElement2));
			pLevelObject.numStripes 		= Integer.parseInt(getTagValue("numStripes", eElement2));
			pLevelObject.texHeight 			= Integer.parseInt(getTagValue("texHeight", eElement2));
			pLevelObject.texWidth 			= Integer.parseInt(getTagValue("texWidth", eElement2));
			pLevelObject.elementThinkness 	= Integer.parseInt(getTagValue("elementThinkness", eElement2));
			pLevelObject.segmentsDeko 		= Integer.parseInt(getTagValue("segmentsDeko", eElement2));
			pLevelObject.levelname 			= getTagValue("levelname", eElement2);
			pLevelObject.dekofilename 		= getTagValue("dekofilename", eElement2);
			pLevelObject.numHighSegments 	= Integer.parseInt(getTagValue("numHighSegments", eElement2));
			pLevelObject.superHeight 		= Integer.parseInt(getTagValue("superHeight", eElement2));
			pLevelObject.megaHeight 		= Integer.parseInt(getTagValue("megaHeight", eElement2));
			pLevelObject.numStarLines 		= Integer.parseInt(getTagValue("numStarLines", eElement2));
			pLevelObject.maxVel		 		= Integer.parseInt(getTagValue("maxVel", eElement2));
			
			pLevelObject.segmentY = new int[pLevelObject.numSegments];
			pLevelObject.loopSize = new int[pLevelObject.numLoops];
			pLevelObject.loopSize2 = new int[pLevelObject.numLoops];
			pLevelObject.loopX = new int[pLevelObject.numLoops];
			pLevelObject.segmentstars = new int[pLevelObject.numSegments];
			pLevelObject.segmentLength= new int[pLevelObject.numSegments];
			pLevelObject.loopstars = new int[pLevelObject.numLoops];
			pLevelObject.highSegmentStars = new int[pLevelObject.numHighSegments];
			pLevelObject.highSegmentX1 = new int[pLevelObject.numHighSegments];
			pLevelObject.highSegmentY1 = new int[pLevelObject.numHighSegments];
			pLevelObject.highSegmentX2 = new int[pLevelObject.numHighSegments];
			pLevelObject.highSegmentY2 = new int[pLevelObject.numHighSegments];
			pLevelObject.starLineStars = new int[pLevelObject.numStarLines];
			pLevelObject.starLineX1 = new int[pLevelObject.numStarLines];
			pLevelObject.starLineY1 = new int[pLevelObject.numStarLines];
			pLevelObject.starLineX2 = new int[pLevelObject.numStarLines];
			pLevelObject.starLineY2 = new int[pLevelObject.numStarLines];
			pLevelObject.starLineHX = new int[pLevelObject.numStarLines];
			pLevelObject.starLineHY = new int[pLevelObject.numStarLines];

			
			pLevelObject.Medals[0] = 					Integer.parseInt(getTagValue("Gold", eElement2));
			pLevelObject.Medals[1] = 					Integer.parseInt(getTagValue("Silver", eElement2));
			pLevelObject.Medals[2] = 					Integer.parseInt(getTagValue("Bronze", eElement2));
	
			// index advances only for element nodes; getElementsByTagName returns only elements,
			// so index stays equal to temp.
			int index = 0;

			NodeList nList = doc.getElementsByTagName("segment");		//auslesen der gesamten Segmentdaten
			for (int temp = 0; temp < pLevelObject.numSegments; temp++) 
			{
		 
				Node nNode = nList.item(temp);
		 
				if (nNode.getNodeType() == Node.ELEMENT_NODE) 
				{
		 
					Element eElement = (Element) nNode;
					pLevelObject.segmentY[index] = Integer.parseInt(getTagValue("posy", eElement));
					pLevelObject.segmentLength[index] = Integer.parseInt(getTagValue("segmentLength", eElement));
					pLevelObject.segmentstars[index] = Integer.parseInt(getTagValue("stars", eElement));
					index++;
				}
			}
			index = 0;
			
			NodeList nList3 = doc.getElementsByTagName("loop");			//auslesen der Looping-Daten
			for (int temp = 0; temp < pLevelObject.numLoops; temp++) 
			{
		 
				Node nNode = nList3.item(temp);
		 
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		 
					Element eElement = (Element) nNode;
					pLevelObject.loopX[index] = Integer.parseInt(getTagValue("posx", eElement));
					pLevelObject.loopSize[index] = Integer.parseInt(getTagValue("loopSize", eElement));
					pLevelObject.loopSize2[index] = Integer.parseInt(getTagValue("loopSize2", eElement));
					pLevelObject.loopstars[index] = Integer.parseInt(getTagValue("stars", eElement));
					index++;
				}
			}
			index = 0;
			
			NodeList nList4 = doc.getElementsByTagName("HighSegment");			//auslesen der HighSegment-Daten
			for (int temp = 0; temp < nList4.getLength(); temp++) 
			{
		 
				Node nNode = nList4.item(temp);
		 
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		 
					Element eElement = (Element) nNode;
					pLevelObject.highSegmentX1[index] = Integer.parseInt(getTagValue("X1", eElement));
					pLevelObject.highSegmentY1[index] = Integer.parseInt(getTagValue("Y1", eElement));
					pLevelObject.highSegmentX2[index] = Integer.parseInt(getTagValue("X2", eElement));
					pLevelObject.highSegmentY2[index] = Integer.parseInt(getTagValue("Y2", eElement));
					pLevelObject.highSegmentStars[index] = Integer.parseInt(getTagValue("stars", eElement));
					index++;
				}
			}
			index = 0;
			
			NodeList nList5 = doc.getElementsByTagName("starline");			//auslesen der Sternlinien-Daten
			for (int temp = 0; temp < nList5.getLength(); temp++) 
			{
		 
				Node nNode = nList5.item(temp);
		 
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
		 
					Element eElement = (Element) nNode;
					pLevelObject.starLineX1[index] = Integer.parseInt(getTagValue("x1", eElement));
					pLevelObject.starLineY1[index] = Integer.parseInt(getTagValue("y1", eElement));
					pLevelObject.starLineX2[index] = Integer.parseInt(getTagValue("x2", eElement));
					pLevelObject.starLineY2[index] = Integer.parseInt(getTagValue("y2", eElement));
					pLevelObject.starLineHX[index] = Integer.parseInt(getTagValue("hx", eElement));
					pLevelObject.starLineHY[index] = Integer.parseInt(getTagValue("hy", eElement));
					pLevelObject.starLineStars[index] = Integer.parseInt(getTagValue("numStars", eElement));
					index++;
				}
			}
		} catch (Exception e) {
			Debug.e(e);
	    }
		return pLevelObject;
	}

	/**
	 * Shows one centered HUD message that shrinks away over MESSAGEDUR. If a message is already
	 * showing, it is hidden first and every HUD update handler is cleared, which also cancels a
	 * pending addText hide timer.
	 */
	private void createMessage(float posX, float posY, int dur, String nMsg)
	{
		if(messageShowing)
		{
			messageShowing = false;
			loopingText.setVisible(false);
			loopingText.clearEntityModifiers();
			FPShud.clearUpdateHandlers();
		}
		if(messageShowing == false)
		{
			messageShowing = true;
			loopingText.setText(nMsg);
			loopingText.setVisible(true);
			// Centered on (posX, posY) using the new text's size.
			loopingText.setX(posX-loopingText.getWidth()/2);
			loopingText.setY(posY-loopingText.getHeight()/2);

			fade.reset(MESSAGEDUR, 1, 0);
			loopingText.registerEntityModifier(fade);

			// After 1.5 s the timer removes itself and hides the text.
			FPShud.registerUpdateHandler(new TimerHandler(MESSAGEDUR, new ITimerCallback() 
			{ 
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{ 

					FPShud.unregisterUpdateHandler(pTimerHandler);
					messageShowing = false;
					loopingText.setVisible(false);
					loopingText.clearEntityModifiers();
				}
			}));
			
		}

	}

	/**
	 * Static counterpart of createMessage for the +n time popups, placed at its top-left point. It
	 * reuses the shared par modifier after resetting fadeAdd, sca and par; an active popup is
	 * replaced, and all HUD update handlers, including a message's hide timer, are cleared first.
	 */
	private static void createAdd(float posX, float posY, int dur, String nMsg)
	{
		if(messageShowingAdd)
		{
			messageShowingAdd = false;
			addText.setVisible(false);
			addText.clearEntityModifiers();
			FPShud.clearUpdateHandlers();
		}
		if(messageShowingAdd == false)
		{
			messageShowingAdd = true;
			addText.setText(nMsg);
			addText.setVisible(true);
			addText.setX(posX);
			addText.setY(posY);

			fadeAdd.reset(MESSAGEDURADD, 1, 0);
			sca.reset();
			par.reset();

			addText.registerEntityModifier(par);

			FPShud.registerUpdateHandler(new TimerHandler(MESSAGEDURADD, new ITimerCallback() 
			{ 
				public void onTimePassed(final TimerHandler pTimerHandler) 
				{ 

					FPShud.unregisterUpdateHandler(pTimerHandler);
					messageShowingAdd = false;
					addText.setVisible(false);
					addText.clearEntityModifiers();
				}
			}));
		}	
	}


/**Calculates the Meshes and physics for a Loop with the UV-mapping 
 * of the current level on it. 
 * @param x x-Position of the Center of the Loop.
 * @param y y-Position of the bottom of the Loop.
 * @param r Radius of the right Loop
 * @param rad2 Radius of the left Loop
 * @param segment Index of the segment supposed to draw the loop.
 */
  private void calculateLoop(int x, int y, int r, int rad2,int segment){
		/**
		 * detail of mesh (angle between vertices)
		 */
		int detail=5;
		/**
		 * detail of Box2d (index step between the vertices used for lines)
		 */
		int box2ddetail=4;
		// Track thickness comes from the level; the walls use density 1 and tiny elasticity and
		// friction.
		int W=level.elementThinkness;
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1F,0.0100f , 0.01f);
		// Fixtures sharing the negative group -1 never collide with each other, so loop walls and
		// ground lines ignore one another while the car, in group 0, still hits them.
		wallFixtureDef.filter.groupIndex = -1;
		// Sensor fixtures report begin and end contacts without any collision response; they drive
		// the loop flags in the contact listener.
		final FixtureDef sensor = PhysicsFactory.createFixtureDef(0F,0f , 0f);
		sensor.isSensor=true;
		//draw a half circle around x/(y-r) with radius r and thickness W
		/**
		 * x-coordinates of the mesh vertices
		 */
		float[] tX=new float[(180/detail+1)*2];
		/**
		 * y-coordinates of the mesh vertices
		 */
		float[] tY=new float[(180/detail+1)*2];
		int tc=0;

		// The right half runs from angle 0 to 180 in 5-degree steps around (x, y - r): i = 0 is
		// the top (x, y - 2r), 90 the right side, and 180 the bottom (x, y). Each angle adds an
		// inner point at r and an outer point at r + W, giving 74 strip vertices.
		int xM=x,yM=y-r;
		for (int i=0 ; i<=(180) ;i=i+detail){
			tX[tc]=(int) (xM+r*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+r*Math.sin(Math.toRadians(i-90))); 
			tc++;
			tX[tc]=(int) (xM+(r+W)*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+(r+W)*Math.sin(Math.toRadians(i-90))); 
			tc++;
		}

		int len = tX.length;

		// Even indices hold inner points, so stepping by 4 links every second inner point. That
		// makes one line body per 10 degrees, 18 bodies per half, each recorded with its start
		// point for activation culling.
		for (int ii=0; ii < len ; ii=ii+box2ddetail){  
			if (ii>0){
				Line line = new Line(tX[ii-box2ddetail],tY[ii-box2ddetail], tX[ii],tY[ii], 1, this.getVertexBufferObjectManager());
				Body l=	PhysicsFactory.createLineBody(this.mPhysicsWorld,line, wallFixtureDef);
				l.setAwake(true);
				l.setUserData("loop_right");
				SegmentBody seg =new SegmentBody(l,tX[ii-box2ddetail],tY[ii-box2ddetail]);
				bodyList.add(seg);
			}
		}		
		// Sensors for the loop flags. out is a 100 px band starting r + 100 right of the center
		// and spanning y - 4800 to y + 4800. in is 50 by 100, just left of the center line at the
		// loop top. before is 50 wide, just right of the center over the lower half.
		Rectangle r1 =new Rectangle(x+r+100, -4800, 100, y+9600, this.getVertexBufferObjectManager());
		Body rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
		rb.setUserData("out");
		r1 =new Rectangle(x-50, y-(r*2), 50, 100, this.getVertexBufferObjectManager());
		rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
		rb.setUserData("in");
		r1 =new Rectangle(x+50, y-r, 50, r, this.getVertexBufferObjectManager());
		rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
		rb.setUserData("before");
		// When the right half is at least as large, end is one tall band left of center, starting
		// 150 px below the top. Otherwise end starts at y - 2r + rad2, and an extra out band
		// covers the left side from 150 px below the top.
		if (r>=rad2){
			r1 =new Rectangle(x-50, y-(r*2)+150, 50, r*2+rad2*2, this.getVertexBufferObjectManager());
			rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
			rb.setUserData("end");
		}else{
			r1 =new Rectangle(x-50, y-(r*2)+(rad2*2)-rad2, 50, r*2+rad2*2, this.getVertexBufferObjectManager());
			rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
			rb.setUserData("end");
			//left
			r1 =new Rectangle(x-50, y-(r*2)+150, 50, r*2-150, this.getVertexBufferObjectManager());
			rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
			rb.setUserData("out");
		}

		// The right half goes into LoopBatch (z 2), which draws over the car at z 1 until
		// toggleCarZindex changes the car's order.
		TexturedMesh mes2 =new TexturedMesh(0,0, tX, tY, r, TexturedMesh.DrawMode.TRIANGLE_STRIP,SegmentTextureRegion, this.getVertexBufferObjectManager(), DrawType.STATIC);
		mes2.setChildrenIgnoreUpdate(true);
		mes2.setCullingEnabled(true);
		mes2.setIgnoreUpdate(true);
		LoopBatch.attachChild(mes2);
		LoopBatch.sortChildren();
		mes2.setZIndex(LoopBatch.getChildCount()+1);
		
		
		///////////////////////////////////////////////////////////////
		//second loop
		///////////////////////////////////////////////////////////////
		tX=new float[(180/detail+1)*2];
		tY=new float[(180/detail+1)*2];

		tc=0;
		// For the left half the center moves up to y - 2r + rad2, so its top meets the right
		// half's top at (x, y - 2r) and its bottom lies 2 rad2 lower. Angles 180..360 run from
		// that bottom around the left side to the top.
		yM=yM-r+rad2;
	
		for (int i=180 ; i<=(360) ;i=i+detail){
			tX[tc]=(int) (xM+rad2*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+rad2*Math.sin(Math.toRadians(i-90)));
			tc++;
			tX[tc]=(int) (xM+(rad2+W)*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+(rad2+W)*Math.sin(Math.toRadians(i-90)));
			tc++;
		}
			len = tX.length;

		for (int ii=0; ii < len ; ii=ii+box2ddetail){  
			if (ii>0){
				Line line = new Line(tX[ii-box2ddetail],tY[ii-box2ddetail], tX[ii],tY[ii], 1, this.getVertexBufferObjectManager());
				Body l=	PhysicsFactory.createLineBody(this.mPhysicsWorld,line, wallFixtureDef);
				l.setAwake(true);
				l.setUserData("loop_left");
				SegmentBody seg =new SegmentBody(l,tX[ii-box2ddetail],tY[ii-box2ddetail]);
				bodyList.add(seg);
			}
		}	

		
		TexturedMesh mes3 =new TexturedMesh(0,0, tX, tY, rad2, TexturedMesh.DrawMode.TRIANGLE_STRIP,SegmentTextureRegion, this.getVertexBufferObjectManager(), DrawType.STATIC);
		mes3.setChildrenIgnoreUpdate(true);
		mes3.setCullingEnabled(true);
		mes3.setIgnoreUpdate(true);
		// The left half joins the ground meshes in SegmentBatch, below the loop batch.
		SegmentBatch.attachChild(mes3);
		SegmentBatch.sortChildren();
		mes3.setZIndex(-1);
		int newi;
		// Loop stars are floor(360 / n) degrees apart; angles below 180 go on the right half and
		// the rest on the left. With 4 stars the step is 90, placing stars at the top and right
		// side of the right half and at the bottom and left side of the left half, each inset by
		// half a star width.
		if (level.loopstars[segment]>0){
			int a=(int) Math.floor(360/(level.loopstars[segment]));

			for (int i=0; i<a*level.loopstars[segment]; i=i+a){
				newi=i-90;
				int xx=0;
				int yy=0;
				if (i<180){
					yM=y-r;
					xx=(int) (xM+(r-StarTextureRegion.getWidth()/2)*Math.cos(Math.toRadians(newi)));
					yy=(int) (yM+(r-StarTextureRegion.getWidth()/2)*Math.sin(Math.toRadians(newi)));
				}else{
					yM=y-r*2+rad2;
					xx=(int) (xM+(rad2-StarTextureRegion.getWidth()/2)*Math.cos(Math.toRadians(newi)));
					yy=(int) (yM+(rad2-StarTextureRegion.getWidth()/2)*Math.sin(Math.toRadians(newi)));
				}
				Star st=new Star(xx-StarTextureRegion.getWidth()/2, yy-StarTextureRegion.getHeight()/2, StarTextureRegion.getWidth(), StarTextureRegion.getHeight(), StarTextureRegion, this.getVertexBufferObjectManager());
				st.setRotation(newi);
				StarBatch.attachChild(st);
				st.setCullingEnabled(true);
			}
			
		}
	}

		/**
		 * This Function is used to get XMl values.
		 * @param sTag Name of the Tag to get its value
		 * @param eElement The DOM Element which contains the node.
		 * @return The value of the XML Tag with the name sTag
		 */
		private static String getTagValue(String sTag, Element eElement) {
			// Returns the text of the first child of the first descendant named sTag. A missing
			// tag or an empty element throws NullPointerException, which the parsing methods catch
			// and log.
			NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
		        Node nValue = nlList.item(0); 
		 
			return nValue.getNodeValue();
		  }	

	/**
	 *Creates the car body and attaches the car sprite to the scene.
	 * @param pScene 
	 */
	public void initCar(Scene pScene){
		/**Fixture Definition for Car.
		 * 0.6 is density
		 * 0.1 is elasticity
		 * 0 is friction.
		 */
		final FixtureDef CarFixtureDef = PhysicsFactory.createFixtureDef(0.6F,0.1F , 0F);

		final FixtureDef sensor = PhysicsFactory.createFixtureDef(0F,0f , 0f);
		sensor.isSensor=true;
		//Place Car over Segment
		if (level.segmentY[0]==200) s2.setY(level.segmentY[0]-s2.getHeightScaled());
		 // When the first segment is at 200, the line above lifts s2 by its scaled height to start
		 // it on the track. The dynamic circle is built from s2's bounds, bullet mode gives it
		 // continuous collision against the static lines, and the user data car is what every
		 // contact test looks for.
		 tire2 = PhysicsFactory.createCircleBody(this.mPhysicsWorld, s2, BodyDef.BodyType.DynamicBody, CarFixtureDef);
		 tire2.setBullet(true);
		 tire2.setUserData("car");
		 pScene.attachChild(s2);
		 s2.setZIndex(101);
		 pScene.sortChildren();
		 // The connector copies the body's position and rotation onto s2 each physics step.
		 mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(s2, tire2, true, true));
		
		 
		 Vector2 dir= new Vector2();
		 dir.x=0.0001f;
		 dir.y=0.0f;
		 tire2.setLinearVelocity(dir);//tiny initial velocity
	}

		/**
		 * Tints an AtlasBitmap to the given color
		 * @param width Width of the AtlasBitmap
		 * @param height Height of the AtlasBitmap
		 * @param file Path of the AlphaMask to use
		 * @param hue Hue Constant (0 for Primary Level Color
		 * @return Tinted Bitmap
		 */
	private IBitmapTextureAtlasSource tintAtlasBitmap(int width,int height,final String file, final int hue)	{
		  // Returns a source that paints when the atlas requests its bitmap. The mask image is
		  // drawn onto a scratch bitmap, through a colour filter derived from level.Color1 when
		  // hue is 0, and that bitmap is then tiled over the atlas area with a repeating shader.
		  // For any other hue the mask is copied untinted, and level must be set before the atlas
		  // loads.
		  IBitmapTextureAtlasSource baseTexture=new EmptyBitmapTextureAtlasSource(width,height);
		  IBitmapTextureAtlasSource decoratedTexture=new BaseBitmapTextureAtlasSourceDecorator(baseTexture){
			@Override
			protected void onDecorateBitmap(Canvas pCanvas) throws Exception {
				 mPaint.setAntiAlias(true);         
				 mPaint.setDither(true);            
				//Bitmap to draw to
				 Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
				 Canvas canvas = new Canvas(bitmap);
				//Bitmap with the mask
				 InputStream maskStream=getAssets().open(file);
				 Bitmap alphamask=BitmapFactory.decodeStream(maskStream);
				 maskStream.close();
				 //Create Hue
				 if (hue==0){
					 float hsvcol[]={0,0,0};
					 Color.RGBToHSV(level.Color1[0],level.Color1[1],level.Color1[2], hsvcol);

					 mPaint.setColorFilter(ColorFilterGenerator.adjustHue(hsvcol[0], level.Color1[0], level.Color1[1], level.Color1[2]));
				 }
				 canvas.drawBitmap(alphamask,0, 0, mPaint);
				 BitmapShader b=new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

				 mPaint.setShader(b);
				 pCanvas.drawRect(0, 0, width, height, mPaint);
				
			 }
			@Override
			public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
				throw new IModifier.DeepCopyNotSupportedException();
			 }
	     };
			return decoratedTexture;
	}


	/**
	 * Paints the repeating track texture for the current level into a scratch bitmap chosen by
	 * level.segmentsDeko, optionally overlays a decoration image, and tiles the result into the
	 * atlas. Styles 1 to 5 start from Color1, styles 6 and 7 from Color2, and style 0 paints no
	 * base.
	 */
	private IBitmapTextureAtlasSource getSegmentBitmap(final int width, final int height) {
	
		final IBitmapTextureAtlasSource source = new EmptyBitmapTextureAtlasSource(width, height);
		final IBitmapTextureAtlasSource segment = new BaseBitmapTextureAtlasSourceDecorator(source){
			
			@Override
			protected void onDecorateBitmap(Canvas pCanvas) throws Exception
			{

				float rX,rY,rR;
				int bX,bY,bW,bH;
				float[] hsvcol = new float[3];
				final int nStripes = level.numStripes;
				final int Width = width;
				final int Height = height;
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				// A reload starts without the shader that the last copy below left on mPaint.
				mPaint.setShader(null);
				Bitmap source = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(source);
				PorterDuffXfermode m;
				LinearGradient f;

				if(level.segmentsDeko != 0){
					
					if(level.segmentsDeko == 1){ 
						
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						// Style 1, diagonal stripes: each stripe is two triangles forming a
						// parallelogram from the bottom edge at x1 to the top edge at x1 + Width,
						// spaced dx apart and starting at -Width. A width of 128 with 4 stripes
						// gives dx 64 and a top offset of 32.
						float[] stripeVert = new float[nStripes * 6 * 2];
						int p = 0;
						float x1 = -Width,y1 = Height,y2 = 0f,dx = 2 * (Width/nStripes);
						float obere_x = dx/2;
						int[] verticesColors = new int[nStripes*6*2];
						int size = verticesColors.length;
						for (int i = 0; i < size; ++i)
						{
							verticesColors[i] = Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]);
						}
						for(int i = 0;i <nStripes; ++i){	
							stripeVert[p++]=x1;
							stripeVert[p++]=y1;
							stripeVert[p++]=x1+obere_x;
							stripeVert[p++]=y1;
							stripeVert[p++]=x1+Width;
							stripeVert[p++]=y2;
							stripeVert[p++]=x1+obere_x;
							stripeVert[p++]=y1;
							stripeVert[p++]=x1+Width;
							stripeVert[p++]=y2;
							stripeVert[p++]=x1+obere_x+Width;
							stripeVert[p++]=y2;
							x1 += dx;
						}	
						mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
						c.drawVertices(Canvas.VertexMode.TRIANGLES, stripeVert.length, stripeVert, 0, null, 0, verticesColors, 0, null , 0, 0 , mPaint);
						//light
						mPaint.setColor(Color.BLACK);
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height,0f,Height*0.125f,Color.rgb(150,150,150),Color.WHITE,Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height, mPaint);
						mPaint.setXfermode(null);
						mPaint.setColor(Color.WHITE);
						f = new LinearGradient(0f,Height*0.0875f,0f,Height,Color.argb(150, 255, 255, 255),Color.argb(25, 255, 255, 255),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height*0.0875f, Width, Height*0.4f, mPaint);
					}else if (level.segmentsDeko == 2){
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						
						// Style 2 draws nStripes squared dots of radius 2 in Color2 at random
						// points, each repeated across the left or right edge so the texture tiles
						// without seams. Noise is then multiplied over it, the lower half darkened
						// and the upper half brightened.
						rR = 2f;
						for(int x=1; x <= nStripes ;x++){
							for(int y=1; y <= nStripes ;y++){
								rX = (float) (Math.random()*Width);
								rY = (float) (Math.random()*Height);
								int i = (int) Math.floor(Math.random()*7);
								hsvcol[0] = 0;
								hsvcol[1] = 0;
								hsvcol[2] = 0;
								Color.RGBToHSV(level.Color2[0], level.Color2[1], level.Color2[2], hsvcol);
								int co = Color.HSVToColor(hsvcol);
								m = null;
								mPaint.setXfermode(m);
								mPaint.setColor(Color.rgb(Color.red(co),Color.green(co),Color.blue(co)));
								c.drawCircle(rX, rY, rR, mPaint);
								if(rX-rR < 0)c.drawCircle(Width+rX, rY, rR, mPaint);
								if(rX+rR > Width)c.drawCircle(rX-Width, rY, rR, mPaint);
							}
						}
						//wir malen noch das Strassenbild
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);		
						mPaint.setXfermode(m);	
						InputStream noiseStream = CandyRacerActivity.this.getAssets().open("gfx/Noise.png");
						Bitmap noise = BitmapFactory.decodeStream(noiseStream);
						noiseStream.close();
						BitmapShader bn = new BitmapShader(noise,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
						mPaint.setShader(bn);
						c.drawRect(0, 0, width, height,mPaint);	
						mPaint.setXfermode(null);
						mPaint.reset();
						//schwarzverlauf
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height/2,0f,Height,Color.WHITE,Color.rgb(150,150,150),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height/2, Width, Height,mPaint);
						mPaint.setXfermode(null);
						mPaint.setColor(Color.WHITE);
						f = new LinearGradient(0f,0f,0f,Height*0.5f,Color.argb(75,255,255,255),Color.argb(0,255,255,255),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height*0.5f,mPaint);	
						mPaint.setXfermode(null);
						mPaint.setShader(null);		
						
						
					}else if (level.segmentsDeko == 3){
						// Style 3: Color1 with multiply gradients that darken the top quarter and
						// the bottom 15%.
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,0f,0f,Height*0.25f,Color.rgb(150,150,150),Color.rgb(200,200,200),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height*0.25f,mPaint);	
						mPaint.setXfermode(null);	
						mPaint.reset();	
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height*0.85f,0f,Height*0.25f,Color.rgb(125,125,125),Color.rgb(200,200,200),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height*0.85f, Width, Height*0.25f,mPaint);	
						mPaint.setXfermode(null);	
						mPaint.reset();
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height*0.85f,0f,Height,Color.rgb(125,125,125),Color.rgb(200,200,200),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height*0.85f, Width, Height,mPaint);
						mPaint.setXfermode(null);	
						mPaint.reset();
						
						
					}else if (level.segmentsDeko == 4){
						// Style 4: vertical bands of width Width / (2 nStripes) in Color2, one
						// every second band. At 128 px with 4 stripes the bands are 16 px wide at
						// x 0, 32, 64 and 96. The same shading as style 1 follows.
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						bW = Width/(nStripes*2);
						bH = Height;
						bX = 0;
						bY = 0;
						for(int x=1; x <= nStripes ;x++){
							RectF rec = new RectF(bX,bY,bX+bW,bY+bH);
							m = null;
							mPaint.setXfermode(m);
							mPaint.setColor(Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]));
							c.drawRect (rec,mPaint);
							bX+=2 * bW;
						}
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height,0f,Height*0.125f,Color.rgb(150,150,150),Color.WHITE,Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height,mPaint);
						mPaint.setXfermode(null);
						mPaint.setColor(Color.WHITE);
						f = new LinearGradient(0f,Height*0.0875f,0f,Height,Color.argb(150, 255, 255, 255),Color.argb(25, 255, 255, 255),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height*0.0875f, Width, Height*0.4f, mPaint);
						
					}else if (level.segmentsDeko == 5){
						// Style 5: the same banding along the height, giving horizontal stripes.
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						bW = Width;
						bH = Height/(nStripes*2);
						bX = 0;
						bY = 0;
						for(int x=1; x <= nStripes ;x++){
							RectF rec = new RectF(bX,bY,bX+bW,bY+bH);
							m = null;
							mPaint.setXfermode(m);
							mPaint.setColor(Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]));
							c.drawRect (rec,mPaint);
							bY+=2 * bH;
						}
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height,0f,Height*0.125f,Color.rgb(150,150,150),Color.WHITE,Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height,mPaint);
						mPaint.setXfermode(null);
						mPaint.setColor(Color.WHITE);
						f = new LinearGradient(0f,Height*0.0875f,0f,Height,Color.argb(150, 255, 255, 255),Color.argb(25, 255, 255, 255),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height*0.0875f, Width, Height*0.4f, mPaint);
					}else if (level.segmentsDeko == 6){
						// Style 6: a Color2 base with the noise and gradients of style 2 but no
						// dots.
						mPaint.setColor(Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						//wir malen noch das Strassenbild
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);		
						mPaint.setXfermode(m);	
						InputStream noiseStream = CandyRacerActivity.this.getAssets().open("gfx/Noise.png");
						Bitmap noise = BitmapFactory.decodeStream(noiseStream);
						noiseStream.close();
						BitmapShader bn = new BitmapShader(noise,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
						mPaint.setShader(bn);
						c.drawRect(0, 0, width, height,mPaint);	
						mPaint.setXfermode(null);
						mPaint.reset();
						//schwarzverlauf
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height/2,0f,Height,Color.WHITE,Color.rgb(150,150,150),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height/2, Width, Height,mPaint);
						mPaint.setXfermode(null);
						mPaint.setColor(Color.WHITE);
						f = new LinearGradient(0f,0f,0f,Height*0.5f,Color.argb(75,255,255,255),Color.argb(0,255,255,255),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height*0.5f,mPaint);	
						mPaint.setXfermode(null);
						mPaint.setShader(null);
					}else if (level.segmentsDeko == 7){
						// Style 7: a Color2 base with only the bottom darkening.
						mPaint.setColor(Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						mPaint.setColor(Color.BLACK);				
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height,0f,Height*0.125f,Color.rgb(150,150,150),Color.WHITE,Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height,mPaint);
						mPaint.setXfermode(null);
						
					} 
				}
				// Any name other than none tiles gfx/deko/<name> over the result, using the paint
				// as the chosen style left it.
				if(!level.dekofilename.equals("none")){	
					final String file = "gfx/deko/" + level.dekofilename;
					InputStream noiseStream = CandyRacerActivity.this.getAssets().open(file);
					Bitmap noise = BitmapFactory.decodeStream(noiseStream);
					noiseStream.close();
					BitmapShader bn = new BitmapShader(noise,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
					mPaint.setShader(bn);
					c.drawRect(0, 0, width, height,mPaint);	
					mPaint.setXfermode(null);
					mPaint.reset();
				}
				// The finished scratch bitmap is tiled onto the atlas canvas, which has the same
				// size, so it is copied exactly once.
				BitmapShader b = new BitmapShader(source,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
				mPaint.setShader(b);
				pCanvas.drawRect(0, 0, width, height,mPaint);
				
            }

			@Override
			public BaseBitmapTextureAtlasSourceDecorator deepCopy()
			{
				/* Let this source not be copied. */
				throw new IModifier.DeepCopyNotSupportedException();
			}
        };
		return segment;
	}


	/**
	 * Builds one track piece from (x,y) to (x2,y2). A cosine-eased strip of top and bottom
	 * vertices in SEGMENTWIDTH steps becomes a textured mesh in SegmentBatch and line bodies
	 * through calculateSegmentBox2D, with optional decorations and evenly spaced stars. Vertex x
	 * values are local to x, and y values are absolute. The width must be at least 10 px so that
	 * steps is not 0.
	 */
	private void calculateSegment(int x, int y, int x2, int y2, int segment, segmentType type, String pUserdata) {
		
		int width = x2 - x;
		int height = y2 - y;
		
		// one step per 10 pixels of width
		int steps = Math.abs(width/SEGMENTWIDTH);
		
		float lasty = y;
		float addx = width/steps;
		// Half a turn spread over all steps, so i * radStep runs from 0 to pi.
		float radStep = (float) ((Math.PI*2)/steps)/2;
		
		
		float realHeight = -height/2;
		
		

		int vcount = 0;
		
		
		float[] vertex = new float[(steps+1)*4];
		
		
		for(int i = 1; i <= steps; i++) {
			
			// sinusoidal height offset for this step
			float addy = (float) (realHeight * Math.sin(Math.PI/2 + i*radStep))-realHeight;
			
			float nexty = (int)(y+addy);
			
		
			//vertex top left
			vertex[vcount++] = (i-1)*addx;
			vertex[vcount++] = lasty;
		
			
			float morex = 0f;
			float morey = 0f;
			
			//Render an edge on each segments level
			if(i == 1 || i == steps) {
				
				// The first and last steps put the bottom vertex straight below the top, so the
				// piece ends in vertical edges that meet its neighbours.
				vertex[vcount++] = (i-1)* addx;
				vertex[vcount++] = lasty + level.elementThinkness;
				
			} else {
				// Get angle between 2 points
				float gx1 = vertex[(i-2)*4];
				float gy1 = vertex[(i-2)*4+1];
				
				float gx2 = vertex[(i-1)*4];
				float gy2 = vertex[(i-1)*4+1];
				
				float lx = gx2-gx1;
				float ly = gy2-gy1;
				
				// Inner steps offset the bottom vertex perpendicular to the slope of the previous
				// two top points. With thickness T on a 45-degree slope, it moves about 0.71 T
				// down and 0.71 T back in x.
				float alpha = (float) Math.atan(ly/lx);
				
				
				 morey = (float) Math.cos(alpha) * (float) level.elementThinkness;
				 morex = (float) Math.sin(alpha) * (float) level.elementThinkness;
				
				vertex[vcount++] = (i-1)*addx-morex;
				vertex[vcount++] = (float) Math.abs(morey)+lasty;
			}
	
			lasty = nexty;
			
		}
		
		
		float ax1 = x;
		float ay1 = y;
		
		float ax2 = x2;
		float ay2 = y2;
		
		float adiffX = ax2-ax1;
		float adiffY = ay2-ay1;
		
		// Slope of the whole piece in degrees, used to tilt the middle decoration.
		float aang = (float) Math.atan(adiffY/adiffX);
		float bang = (float) Math.toDegrees(aang);
		
		
		// Each decoration appears with probability 1/2. One sits near the middle of the piece,
		// rotated to the slope about its bottom center; the other sits at the start, unrotated.
		// Both are lifted by 0.75 of their height, and DekoTint 1 or 2 tints them with Color1 or
		// Color2.
		if(Math.random() > 0.5 && level.Deko > 0) {
			Sprite deko1 = new Sprite(x+vertex[steps*2], vertex[steps*2+1]-LolliTextureRegion[level.Deko].getHeight()*0.75f,
					LolliTextureRegion[level.Deko].getWidth(), LolliTextureRegion[level.Deko].getHeight(),LolliTextureRegion[level.Deko],getVertexBufferObjectManager());
			deko1.setRotationCenter(deko1.getWidth()/2, deko1.getHeight());
			deko1.setRotation(bang);
			deko1.setCullingEnabled(true);
			if(level.DekoTint == 1) {
				deko1.setColor(level.Color1[0]/255f,level.Color1[1]/255f,level.Color1[2]/255f);
				
			}
			if(level.DekoTint == 2) {
				deko1.setColor(level.Color2[0]/255f,level.Color2[1]/255f,level.Color2[2]/255f);
			}
			
			DekoBatch.attachChild(deko1);
		}
		
		if(Math.random() > 0.5 && level.Deko > 0) {
			Sprite deko2 = new Sprite(x, y-LolliTextureRegion[level.Deko].getHeight()*0.75f,LolliTextureRegion[level.Deko].getWidth(), LolliTextureRegion[level.Deko].getHeight(),LolliTextureRegion[level.Deko],getVertexBufferObjectManager());
			deko2.setCullingEnabled(true);
			if(level.DekoTint == 1) {
				deko2.setColor(level.Color1[0]/255f,level.Color1[1]/255f,level.Color1[2]/255f);
				
			}
			if(level.DekoTint == 2) {
				deko2.setColor(level.Color2[0]/255f,level.Color2[1]/255f,level.Color2[2]/255f);
			}
			DekoBatch.attachChild(deko2);
			}
		
		
		switch(type) {
			case GROUND:
				// Stars are spread evenly. With 21 top points and 3 stars, swid is 7 and the stars
				// sit at vertex offsets 12, 40 and 68 (points 3, 10 and 17), each 1.25 star
				// heights above the track.
				if(level.segmentstars[segment] > 0) {
					int ges = vertex.length/4;
					int swid = ges / level.segmentstars[segment];
				
					for (int i = swid/2 * 4; i < level.segmentstars[segment]*swid*4 ; i += swid*4) {
						Star st = new Star(x + vertex[i] - StarTextureRegion.getWidth()/2, vertex[i + 1] - StarTextureRegion.getHeight() *1.25f, StarTextureRegion.getWidth(), StarTextureRegion.getHeight(), StarTextureRegion, getVertexBufferObjectManager());
						StarBatch.attachChild(st);
						st.setCullingEnabled(true);
					}
				}
				break;
			case HIGH:
				if(level.highSegmentStars[segment] > 0) {
					int ges = vertex.length/4;
					int swid = ges / level.highSegmentStars[segment];
				
					for (int i = swid/2 * 4; i < level.highSegmentStars[segment]*swid*4 ; i += swid*4) {
						Star st = new Star(x + vertex[i] - StarTextureRegion.getWidth()/2, vertex[i + 1] - StarTextureRegion.getHeight() *1.25f, StarTextureRegion.getWidth(), StarTextureRegion.getHeight(), StarTextureRegion, getVertexBufferObjectManager());
						StarBatch.attachChild(st);
						st.setCullingEnabled(true);
					}
				}
				break;
			default:
				break;
		
		}
		
		//Vertex bottom right
		vertex[vcount++] = width;
		vertex[vcount++] = y2;
		
		//Vertex bottom left
		vertex[vcount++] = width;
		vertex[vcount++] = lasty + level.elementThinkness;
		
		// The physics bodies are built from the same top points, shifted by x.
		calculateSegmentBox2D(x,y,vertex,pUserdata);
		
		//Load Vertex Points to the Modified Polygon Class
		
		int p = vertex.length;
		// The vertices are split into x and y arrays; the alternating top and bottom order forms
		// the triangle strip.
		float[] vX = new float[p/2]; 
		float[] vY = new float[p/2];
		int co = 0;
		
		for(int a = 0; a < p/2; a++ ){
			vX[a] = vertex[co++];
			vY[a]= vertex[co++];
			
		}
		
		// The mesh is placed at x, which turns the local x values into world positions.
		TexturedMesh mes2 = new TexturedMesh(x, 0, vX, vY,0,TexturedMesh.DrawMode.TRIANGLE_STRIP, SegmentTextureRegion,getVertexBufferObjectManager(),DrawType.STATIC);
		
		mes2.setChildrenIgnoreUpdate(true);
		mes2.setCullingEnabled(true);
		mes2.setIgnoreUpdate(true);
		
		SegmentBatch.attachChild(mes2);
		SegmentBatch.sortChildren();
		mes2.setZIndex(SegmentBatch.getChildCount()+1);
		
	}

	/**
	 * Takes every top point (the first pair of each four floats), then joins every fifth point
	 * with a static line body tagged pUserdata and records it with its world start for activation
	 * culling. With 21 top points the bodies span points 0-5, 5-10, 10-15 and 15-20.
	 */
	private void calculateSegmentBox2D(int x, int y , final float verts[], String pUserdata) {
		
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.01f, 0.0f);
		// Group -1, as for the loop walls, so these lines never collide with other group -1
		// fixtures.
		wallFixtureDef.filter.groupIndex = -1; 
		
		int size = verts.length;
		
		float lineverts[] = new float[verts.length/2];
		Vector2[] vertices = new Vector2[verts.length/4];
		
		int c = 0;
		int con = 0;
		
		for(int a = 0; a < size; a++) {
			
			lineverts[c++] = verts[a];
			lineverts[c++] = verts[a + 1];
			vertices[con++] = new Vector2(verts[a]/45, verts[a + 1]/45);
			a += 4-1;
			
		}
		
		size = lineverts.length;
		

		for(int a = 0; a < size-2; a+=10) {
			
			// Each body spans ten floats, five top points or about 50 px; the last one ends on the
			// segment's last point.
			line = new Line(lineverts[a]+x, lineverts[a + 1], lineverts[Math.min(a+10, size-2)]+x, lineverts[Math.min(a+10, size-2) + 1],2f,getVertexBufferObjectManager());
			
			
			Body l = PhysicsFactory.createLineBody(mPhysicsWorld, line,wallFixtureDef);
			l.setAwake(true);
				
			l.setUserData(pUserdata);
			
			SegmentBody seg = new SegmentBody(l,lineverts[a]+x,lineverts[a+1]);
			bodyList.add(seg);
		}
		
	}

	@Override 
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) { 
	
		// Touches only take effect once a race world exists. A touch down sets drive, plays the
		// drive sound during GAME and plays the loop sound once per loop; a touch up clears drive.
		// Returning false reports the event as unhandled.
		if (this.mPhysicsWorld != null){

			if (pSceneTouchEvent.isActionDown()){
				if(GAMESTATE == gameState.GAME && useSound) driveSound.play();

				if(HIGHLOOP && !HIGHLOOPSOUND) { 
					if (useSound)
						loopSound.play();
					HIGHLOOPSOUND = true;
				}
				drive = true;
			}
			if (pSceneTouchEvent.isActionUp()){
				drive = false;
			}
		}
		return false;
	} 

	/**
	 * Music resumes only in race states with sound on, and the engine restarts if onPause stopped
	 * it.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if((GAMESTATE == gameState.GAME || GAMESTATE == gameState.PAUSE || GAMESTATE == gameState.TIMEOUT) && useSound) {
			this.mMusic.play();
			mMusic.resume();
		}
		if(this.mEngine != null) {
			if(!this.mEngine.isRunning()) this.mEngine.start();
		}
	}

	/**
	 * Music pauses and the engine stops, so neither updates nor sounds run in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(this.mMusic.isPlaying()) this.mMusic.pause();
		if(this.mEngine != null) {
			if(this.mEngine.isRunning()) this.mEngine.stop();
		}
		
	}

	/**
	 * Every body must carry String user data, because each test calls equals on both bodies' user
	 * data. The listener turns sensor hits into the loop flags that preSolve reads.
	 */
	private ContactListener createContactListener() {
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				
				final Fixture x1 = contact.getFixtureA();
	            final Fixture x2 = contact.getFixtureB();
	            
	            
	            // before: a loop approach starts, so BEFORE is set, END is cleared and
	            // loopStartCount is incremented.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("before") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("before")) {
	            	BEFORE = true;
	            	END = false;
	            	loopStartCount++;
	            }

	            // in: reaching the loop top after before completes the entry. The car moves behind
	            // everything, the solid walls swap from the right half to the left, and END is
	            // set. The loop pays +5 time and counts toward scoreLoop, while loopStartCount
	            // resets to 0.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("in") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("in")) {
	            	HIGHLOOP = true;
	            	if(BEFORE) {
	            		toggleCarZindex(false);
	            		LR = false;
	            		LL = true;
	            		END = true;
	            		createMessage(400,150, 2,"LOOPING +5");
	            		loopStartCount = 0;
	            		scoreLoop++;
	            		addToTime(5);
	            	}
	            }
	            
	            // end: leaving the left half clears both phase flags, so ground contacts count
	            // again.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("end") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("end")) {
	            	
	            	END = false;
	            	BEFORE = false;
	            }
	            // out: past the loop, everything resets to the right-half-solid state and the car
	            // draws above everything.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("out") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("out")) {
	            	LL = false;
	            	LR = true;
	            	BEFORE = false;
	            	END = false;
	            	HIGHLOOP = false;
	            	HIGHLOOPSOUND = false;
	            	toggleCarZindex(true);
	            }
	            
	            // A ground contact counts only outside a loop phase.
	            if((x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("line") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("line")) && !END && !BEFORE) {
					groundtouch = true;
	            }
	            
	            
			}
			@Override
			public void endContact(Contact contact) {
				final Fixture x1 = contact.getFixtureA();
	            final Fixture x2 = contact.getFixtureB();
	       
	            // Ending any ground contact clears groundtouch, even if that contact did not set
	            // it.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("line") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("line")) {
					groundtouch = false;
	            }
	            
			}
	
			@Override 
			public void preSolve(Contact contact, Manifold oldManifold) {
				
				final Fixture x1 = contact.getFixtureA();
	            final Fixture x2 = contact.getFixtureB();
	            // Contacts are disabled per step: loop_left walls collide only while LL is set,
	            // and loop_right walls only while LR is set.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("loop_left") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("loop_left")) {
	            	if(!LL) contact.setEnabled(false);
	            	
	            }
	            else if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("loop_right") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("loop_right")) {
	            	if(!LR) contact.setEnabled(false);
	            }
	            
	            // During BEFORE with LR, and during END with LL, the car passes through ground
	            // lines.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("line") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("line")) {
	            	if(BEFORE) {
	            		if(LR) contact.setEnabled(false);
	            	}
	            	if(END) {
	            		if(LL) contact.setEnabled(false);
	            	}
	            }
			}
	
			@Override
			public void postSolve(Contact contact, ContactImpulse impulse) {
				// Keeps the first normal impulse of the most recently solved contact, whichever
				// bodies it involved.
				contactImpulseX = impulse.getNormalImpulses()[0];
	
			}
	
		};
		return contactListener;
	}

	/**
	 * Adds i ticks to the countdown and shows +i just right of the time text at y 60.
	 */
	static void addToTime(int i) {
		time += i;
		
		createAdd(timeText.getWidth()+40,60,1,"+" + String.valueOf(i));
	}

	/**
	 * 
	 * Database Methods
	 * 
	 * */
	
	String isLevelUnLocked(int levelNum, int worldNum) {
		
		// Each of these helpers opens its own MyDatabase, makes one call and closes it again.
		MyDatabase myDB = new MyDatabase(this);
		
		String myReturn = myDB.isLevelUnLocked(levelNum, worldNum);
				
		myDB.close();

		return myReturn;
	}

	int unLockLevel(int levelNum, int worldNum, String isUnLocked) {
	
		
		MyDatabase myDB = new MyDatabase(this);
		
		int myReturn = myDB.unLockLevel(levelNum, worldNum, isUnLocked);
				
		myDB.close();

		return myReturn;
	}

	String getScore(int levelNum, int worldNum) {
		
		MyDatabase myDB = new MyDatabase(this);
		
		String myReturn = myDB.getScore(levelNum,worldNum);
				
		myDB.close();

	
		return myReturn;
	}

	String getWorldScore(int worldNum) {
		
		int score = 0;
		
		MyDatabase myDB = new MyDatabase(this);
		
		// Sums the stored scores of levels 1 to worldLevels of the one-based world. A stored value
		// that is not an integer throws NumberFormatException.
		for(int i = 1; i <= world.worldLevels[worldNum-1]; i++) {
		
			String myReturn = myDB.getScore(i,worldNum);
			int re = Integer.parseInt(myReturn);
			score += re;
			
		}
				
		myDB.close();
		
		
		return String.valueOf(score);
	}

	String getWorldMedals(int worldNum) {
		
		int score = 0;
		
		MyDatabase myDB = new MyDatabase(this);
		
		for(int i = 1; i <= world.worldLevels[worldNum-1]; i++) {
		
			String myReturn = myDB.getMedal(i,worldNum);
			
			// Counts the levels whose stored medal value is 3.
			int re = Integer.parseInt(myReturn);
			if(re == 3) {
				score++;
			}
			
		}
				
		myDB.close();
		

		return String.valueOf(score);
	}

	String getTotalScore() {
		
		int score = 0;
		
		MyDatabase myDB = new MyDatabase(this);
		// Score total over all worlds and levels, both numbered from 1.
		for(int w = 1; w <= world.worldNum; w++) {
			for(int i = 1; i <= world.worldLevels[w-1]; i++) {
			
				String myReturn = myDB.getScore(i,w);
				int re = Integer.parseInt(myReturn);
				score += re;
				
			}
		}
		
		myDB.close();
		
		
		return String.valueOf(score);
	}

	/**
	 * Counts stored medal values of 3 across every level of every world.
	 */
	String getTotalGoldenMedals() {
		
		int score = 0;
		
		MyDatabase myDB = new MyDatabase(this);
		for(int w = 1; w <= world.worldNum; w++) {
			for(int i = 1; i <= world.worldLevels[w-1]; i++) {
			
				String myReturn = myDB.getMedal(i,w);
				int re = Integer.parseInt(myReturn);
				if(re == 3) {
					score++;
				}
				
			}
		}
		
		myDB.close();
		
		
		return String.valueOf(score);
	}

	int setScore(int levelNum, int worldNum, String Score) {
		
		MyDatabase myDB = new MyDatabase(this);
		
		int myReturn = myDB.setScore(levelNum, worldNum, Score);
				
		myDB.close();

		return myReturn;
	}

	int setMedal(int levelNum, int worldNum, int pMedal) {
		
		MyDatabase myDB = new MyDatabase(this);
		
		int myReturn = myDB.setMedal(levelNum, worldNum, pMedal);
				
		myDB.close();

		return myReturn;
	}

	int getMedal(int levelNum, int worldNum) {
		int i;
		
		MyDatabase myDB = new MyDatabase(this);
		
		String myReturn = myDB.getMedal(levelNum, worldNum);
				
		myDB.close();

		// The medal is stored as a string and parsed here.
		i = Integer.parseInt(myReturn);
		return i;
	}

	@Override
	protected void onSetContentView() {
		super.onSetContentView();
	}

	public void setAdMobInVisibile() {
		// Visibility changes are posted to the UI thread, since engine callbacks run on the update
		// thread.
		runOnUiThread(new Runnable() {
		    public void run() {	
		    	CandyRacerActivity.adView.setVisibility(View.INVISIBLE);
		    }
		});
	}

public void setAdMobVisibile() {
	runOnUiThread(new Runnable() {
	    public void run() {	
	    	CandyRacerActivity.adView.setVisibility(View.VISIBLE);
	    }
	});
}

	public void detachFPShud() {
		// Queued to the update thread so the HUD's child scene is removed between steps.
		mEngine.runOnUpdateThread(new Runnable() {
		    @Override
		    public void run() {

		    	FPShud.clearChildScene();
		    }

		});       

	}

	public void setHUDScene(Scene pScene) {

		
		// Places a menu scene over the race HUD as its child scene.
		FPShud.setChildScene(pScene);
		
		
	}

	public void loadMusic(int i) {
		// 0 loads Music.ogg and 1 or 2 load Easy.ogg, each replacing mMusic and looping at 0.2;
		// other values keep mMusic unchanged.
		if(i == 0) {
			MusicFactory.setAssetBasePath("mfx/");
	        try {
	        	mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "Music.ogg");
	        	mMusic.setLooping(true);
	        	mMusic.setVolume(0.2f);
	        } catch(final IOException e) {
	                Debug.e(e);
	        } 
		} else if(i == 1 || i == 2) {
			MusicFactory.setAssetBasePath("mfx/");
	        try {
	        	mMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this, "Easy.ogg");
	        	mMusic.setLooping(true);
	        	mMusic.setVolume(0.2f);
	        } catch(final IOException e) {
	                Debug.e(e);
	        }
			
		}
	}

	void makemessage() {
		if(!later) {
			
		}
	}
}
