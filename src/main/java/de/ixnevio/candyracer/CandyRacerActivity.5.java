package de.ixnevio.candyracer;
import android.graphics.Color;

import com.badlogic.gdx.math.Vector2;
import java.util.LinkedList;
import java.util.Random;

import org.andengine.audio.music.Music;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.scene.background.ParallaxBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseBounceOut;
import org.andengine.util.modifier.ease.EaseExponentialIn;
import org.andengine.util.modifier.ease.EaseLinear;

public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener {
    int MAXVEL;
    int nextVel;
    int nextPos;
    private boolean LR, LL, BEFORE, END;
    private boolean HIGHLOOP;
    private boolean HIGHLOOPSOUND;
    static HUD FPShud;
    static Text timeText;
    static Text addText;
    static boolean messageShowingAdd = false;
    Text loopingText;
    private boolean drive;
    boolean groundtouch;
    boolean messageShowing;
    static int time = 0;
    static int levelStars = 0;
    int scoreLoop;
    float zoom;
    float angle;
    private int levelWidth;
    int currLevel;
    int currWorld;
    boolean fadeactive;
    boolean HURRY;
    boolean SUPERHIGH;
    boolean MEGAHIGH;
    boolean LEVELNAMESHOWN;
    public enum gameState {MAINMENU, WORLDMENU, LEVELMENU, HIGHSCORE, TUTORIAL, GAME, GAMEEND, RESET, PAUSE, TIMEOUT, SPLASH, FADE, EXIT}

    gameState GAMESTATE;

    public enum segmentType {GROUND, HIGH}

    Sprite ResetButton;
    private TextureRegion ResetTextureRegion;
    WorldObject world;
    BitmapTextureAtlas LoadingTextureAtlas;
    BitmapTextureAtlas LiteTextureAtlas;
    BitmapTextureAtlas FullTextureAtlas;
    BitmapTextureAtlas TutorialTextureAtlas;
    BitmapTextureAtlas WorldMenuTextureAtlas;

    ITextureRegion TutorialTextureRegion;
    private Sprite TutImage2;
    private TextureRegion VignetteTextureRegion;

    Scene mScene;
    private FixedStepPhysicsWorld mPhysicsWorld;
    private boolean BOUNCE;
    private boolean BOING;
    private float currCycle;

    // drawn segments
    private SpriteBatch SegmentBatch;
    private SpriteBatch LoopBatch;
    private SpriteBatch StarBatch;
    private BitmapTextureAtlas mBitmapTextureAtlasn;
    private TiledTextureRegion mCircleFaceTextureRegion;
    private TextureRegion TrackTextureRegion;
    private TextureRegion AutoTextureRegion;

    private float prevX[];
    private float prevY[];

    private float prevPosX[];
    private float prevPosY[];

    private BitmapTextureAtlas LolliAtlas;
    private TextureRegion Cloud2TextureRegion;
    ITextureRegion NEWBACKTextureRegion;
    static Sprite Logo;
    public LinkedList<SegmentBody> bodyList;
    private SpriteBatch Cloud1Batch;
    private ParticleSystem<Sprite> particleSystem2;
    TextureRegion HillsTextureRegion;
    private BitmapTextureAtlas DekoAtlas;
    private SpriteBatch DekoBatch;
    public static boolean useSound;
    public static boolean SLOWDEVICE;
    TextureRegion SnowTextureRegion;
    private Sound ohohSound;
    ScaleModifier fade;
    public BitmapFont mBitmapFont;
    static Sprite s2;

    BitmapTextureAtlas MenuBackTextureAtlas;
    static ParallelEntityModifier par;
    static ScaleModifier sca;
    static AlphaModifier fadeAdd;

    static SmoothEaseCamera camera;

    Music mMusic;

    Sprite MiniCar;

    SpriteBatch SnowBatch;
    Sprite Track;
    Sound clickSound;
    BitmapTextureAtlas LogoTextureAtlas;

    LevelObject level;

    private float contactImpulseX;
    private float currCarScale;

    private float currFactor;
    private int miniCarX;
    private float currFactorY;

    int loopStartCount;
    private Sprite Vignette;
    private Sprite Vignette1;
    private Sprite Vignette2;
    private Sprite Vignette3;

    Text levelText;

    /**
     * Builds one playable level from the level index and world number: it frees the menu textures,
     * creates physics and the scene content, sets up the HUD and starts the intro timers. Every
     * per-level field is reset here, so a reset or a replay starts clean.
     */
    void initLevel(int levelIndex, int worldNum) {

        synchronized (this){

            // Menu and tutorial atlases are unloaded before loadLevelAssets runs. The tutorial
            // atlas is loaded again further down only for the first level of the first world.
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

            // The camera chases the invisible sprite s2, which is created at the same point. This
            // keeps the first frame from sliding in from elsewhere.
            camera.setCenterDirect(250, 200);
            s2 = new Sprite(250, 200, mCircleFaceTextureRegion, getVertexBufferObjectManager());
            s2.setVisible(false);
            s2.setScale(1.1f);
            camera.setChaseEntity(s2);

            Logo = new Sprite(0, 0, AutoTextureRegion.getWidth(), AutoTextureRegion.getHeight(), AutoTextureRegion, this.getVertexBufferObjectManager());
            // Scaling of the logo pivots on its bottom-right corner.
            Logo.setScaleCenterY(Logo.getHeight());
            Logo.setScaleCenterX(Logo.getWidth());

            mScene.attachChild(Logo);

            // Arguments are 60 fixed steps per second, at most 2 steps per update, and gravity of
            // +9.8 on y, which points down the screen here. Sleeping is off, and there is 1
            // velocity and 1 position iteration.
            this.mPhysicsWorld = new FixedStepPhysicsWorld(60, 2, new Vector2(0, 9.8f), false, 1, 1) {
                @Override
                public void onUpdate(float pSecondsElapsed) {
                    // Skipping the step while paused freezes every body where it is. Velocities
                    // resume unchanged afterwards.
                    if (GAMESTATE != gameState.PAUSE)
                        super.onUpdate(pSecondsElapsed);
                }

            };
            this.mPhysicsWorld.setContinuousPhysics(true);
            this.mPhysicsWorld.setContactListener(this.createContactListener());
            this.mScene.registerUpdateHandler(this.mPhysicsWorld);


            bodyList = new LinkedList<>();
            level = new LevelObject();
            level.levelNum = levelIndex;
            // levelNum is stored on the object before it is handed to loadLevel. The returned
            // object replaces the local one.
            level = loadLevel(level, worldNum);

            loadLevelAssets();

            prevX = new float[6];
            prevY = new float[6];
            prevPosX = new float[(15)];
            prevPosY = new float[(15)];

            MAXVEL = level.maxVel;
            loopStartCount = 1;
            for (int i = 0; i < 6; i++) {
                prevX[i] = 0;
                prevY[i] = 0;
            }
            for (int i = 0; i < 15; i++) {
                prevPosX[i] = 0;
                prevPosY[i] = 0;
            }
            nextVel = 0;
            nextPos = 0;
            zoom = 1;
            angle = 0;
            fadeactive = false;
            levelWidth = 0;

            // The star total is rebuilt from segment, loop and star-line stars. It must be
            // complete before StarBatch is sized below, because that batch holds exactly numStars
            // sprites.
            level.numStars = 0;

            // levelWidth is the sum of all segment lengths, for example 400 + 600 + 500 = 1500. It
            // bounds the camera on the right and spreads the clouds.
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
            groundtouch = false;
            BOUNCE = false;
            BOING = false;

            camera.setBoundsEnabled(true);
            // The camera is kept between x 0 and levelWidth and between y -8000 and 8000.
            camera.setBounds(0, -8000, levelWidth, 8000);

            float[] hsvcol = new float[3];
            hsvcol[0] = 0;
            hsvcol[1] = 0;
            hsvcol[2] = 0;
            // Color1 is read as 0–255 channels. RGBToHSV gives hue in degrees and saturation and
            // value in 0..1.
            Color.RGBToHSV((int) (level.Color1[0]), (int) (level.Color1[1]), (int) (level.Color1[2]), hsvcol);

            // A dark level colour is lifted to a value of 0.75. Brighter colours keep their value,
            // so the result is never below 0.5.
            if (hsvcol[2] < 0.5f) {
                hsvcol[2] = 0.75f;
            }
            // Both branches leave saturation at 0.35. Pure red (255,0,0), for example, becomes
            // about (255,166,166).
            if (hsvcol[1] > 0.35f) {
                hsvcol[1] = 0.35f;
            } else {
                hsvcol[1] = 0.35f;
            }

            int co = Color.HSVToColor(hsvcol);

            // Background colours take 0..1 floats, hence the division by 255.
            float r = Color.red(co) / 255.f;
            float g = Color.green(co) / 255.f;
            float b = Color.blue(co) / 255.f;
            // Slow devices get a flat colour instead of the parallax layers. They also skip the
            // decorations, clouds, blur and particle system, which is why particleSystem2 is only
            // touched under !SLOWDEVICE.
            if (!SLOWDEVICE) {
                ScrollableParallaxBackground backg;
                backg = new ScrollableParallaxBackground(r, g, b, camera);
                // The hills layer has the larger factor (0.125 against 0.1), so it scrolls
                // slightly faster than the back layer.
                backg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.1f, new Sprite(0, 0, NEWBACKTextureRegion, this.getVertexBufferObjectManager())));
                backg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.125f, new Sprite(-35, 5, HillsTextureRegion, this.getVertexBufferObjectManager())));

                mScene.setBackground(backg);
            } else {
                mScene.setBackground(new Background(r, g, b));
            }

            // level decorating
            DekoBatch = new SpriteBatch(DekoAtlas, level.numSegments*2, getVertexBufferObjectManager());
            StarBatch = new SpriteBatch(LolliAtlas, level.numStars, getVertexBufferObjectManager());
            SegmentBatch = new SpriteBatch(mBitmapTextureAtlasn, level.numSegments * 2, this.getVertexBufferObjectManager());
            LoopBatch = new SpriteBatch(mBitmapTextureAtlasn, level.numSegments, this.getVertexBufferObjectManager());

            int x = 0;
            int y = 200;
            int y2;
            int y3;
            String userData;
            // Ground segments are chained in x. Each starts where the previous ended, at that end
            // height plus getSegmentY(i), and runs to segmentY[i].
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
            for (int i = 0; i < level.numHighSegments; i++) {
                userData = "line";
                calculateSegment(level.highSegmentX1[i], level.highSegmentY1[i], level.highSegmentX2[i], level.highSegmentY2[i], i, segmentType.HIGH, userData);
            }
            // A loop sits at the end of segment loopX[i] - 1. Its x is the sum of the first
            // loopX[i] lengths, and its y is that segment's end height. loopX[i] must be at least
            // 1, or the segmentY index becomes -1.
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

            // Each batch is submitted after all of its sprites are drawn, and only then attached.
            this.StarBatch.submit();
            this.DekoBatch.submit();
            if (!SLOWDEVICE)
                mScene.attachChild(DekoBatch);
            this.SegmentBatch.submit();
            mScene.attachChild(SegmentBatch);
            mScene.attachChild(StarBatch);

            this.LoopBatch.submit();
            mScene.attachChild(LoopBatch);

            Cloud1Batch = new SpriteBatch(LolliAtlas, level.numSegments, this.getVertexBufferObjectManager());
            Random ran = new Random();
            for (int i = 0; i < level.numSegments; i++) {
                // scale is in 0..0.5, so clouds are sized 0.75–1.25 with alpha 0.75–0.25. Larger
                // clouds are fainter; for example, 0.2 gives size 0.95 and alpha 0.55.
                float scale = (float) (Math.random() * 0.5f);
                // The absolute Gaussian bunches clouds towards the level start. About two thirds
                // land within 1.2 × levelWidth. y is uniform in -500..500.
                final Sprite cloud = new Sprite((float) Math.abs((ran.nextGaussian())) * levelWidth * 1.2f,
                        (float) Math.random() * (1000.f) - 500.f,
                        Cloud2TextureRegion.getWidth(),
                        Cloud2TextureRegion.getHeight(),
                        Cloud2TextureRegion, CandyRacerActivity.this.getVertexBufferObjectManager());


                cloud.setScale((float) (scale + 0.75f));
                cloud.setAlpha((float) (0.75f - scale));
                cloud.setCullingEnabled(true);
                Cloud1Batch.attachChild(cloud);

            }

            this.Cloud1Batch.submit();
            this.Cloud1Batch.setPosition(0, 0);

            if (!SLOWDEVICE)
                mScene.attachChild(Cloud1Batch);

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

            // Static batches skip per-frame updates; only drawing is needed for them.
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
            // HUD positions assume an 800×480 screen.
            Track.setX(75);
            Track.setY(435);

            MiniCar = new Sprite(0,
                    0,
                    AutoTextureRegion.getWidth(),
                    AutoTextureRegion.getHeight(),
                    AutoTextureRegion, CandyRacerActivity.this.getVertexBufferObjectManager());
            MiniCar.setScale(0.5f, 0.5f);
            MiniCar.setX(0);
            MiniCar.setY(425);

            // One vignette texture covers all four corners through vertical and horizontal flips.
            Vignette = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette.setX(0);
            Vignette.setY(0);

            Vignette1 = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette1.setFlippedVertical(true);
            Vignette1.setX(0);
            Vignette1.setY(480 - VignetteTextureRegion.getHeight());

            Vignette2 = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette2.setFlippedHorizontal(true);
            Vignette2.setX(800 - VignetteTextureRegion.getWidth());
            Vignette2.setY(0);

            Vignette3 = new Sprite(0, 0, VignetteTextureRegion.getWidth(), VignetteTextureRegion.getHeight(), this.VignetteTextureRegion, this.getVertexBufferObjectManager());
            Vignette3.setFlippedHorizontal(true);
            Vignette3.setFlippedVertical(true);
            Vignette3.setX(800 - VignetteTextureRegion.getWidth());
            Vignette3.setY(480 - VignetteTextureRegion.getHeight());

            // On release, the button bounces for 0.4 s, and only then is the level reset and
            // unloaded. Returning true consumes every touch on the button.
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
            // This leaves a 10 px margin above the bottom edge.
            ResetButton.setY(470 - ResetTextureRegion.getHeight());

            // The X placeholders fix each Text's character capacity. Later setText calls must not
            // exceed it; addText, for instance, holds at most four characters.
            timeText = new Text(0, 0, mBitmapFont, "TIME: XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.LEFT), getVertexBufferObjectManager());

            loopingText = new Text(0, 0, mBitmapFont, "XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());
            addText = new Text(0, 0, mBitmapFont, "XXXX", new TextOptions(HorizontalAlign.CENTER), getVertexBufferObjectManager());

            // The level number shown is 1-based.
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
            // A z-index above the child count puts both texts over every other HUD child once the
            // HUD is sorted.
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

            // The timer ticks every 0.1 s, and time drops by one per tick only in GAME, so a value
            // of 600 lasts 60 s. The text refreshes on every tick in any state.
            timeText.registerUpdateHandler(new TimerHandler(0.1f, true, new ITimerCallback() {
                @Override
                public void onTimePassed(final TimerHandler pTimerHandler) {
                    if (time > 0 && GAMESTATE == gameState.GAME)
                        time--;

                    timeText.setText("TIME: " + time);

                    // Running out of time shows menu 2. The camera zooms out, HUD touches are
                    // cleared, the blinking stops, the HUD is hidden and the menu overlay is
                    // centred on the camera (half of 800×480).
                    if (time == 0 && GAMESTATE == gameState.GAME) {
                        GAMESTATE = gameState.TIMEOUT;
                        camera.setZoomFactor(0.2f);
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

                        // Clearing is queued on the update thread instead of being done inline.
                        // The engine's handler list is not emptied while this timer is running
                        // inside it.
                        mEngine.runOnUpdateThread(new Runnable() {
                            @Override
                            public void run() {
                                mEngine.clearUpdateHandlers();

                            }
                        });

                    }

                    // The exact check for 20 works because time falls by one per tick. HURRY stops
                    // it firing twice, and 20 ticks is two seconds left.
                    if (time == 20 && !HURRY && GAMESTATE == gameState.GAME) {
                        HURRY = true;
                        if (useSound)
                            ohohSound.play();
                        createMessage(400, 150, 2, "HURRY!");

                        // The red time text blinks with a 0.5 s period until cleared at timeout.
                        final AlphaModifier fadeOut = new AlphaModifier(0.25f, (float) 1.f, (float) 0.f, EaseLinear.getInstance());
                        final AlphaModifier fadeIn = new AlphaModifier(0.25f, (float) 0.f, (float) 1.f, EaseLinear.getInstance());

                        timeText.setColor(1, 0, 0);
                        timeText.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(fadeOut, fadeIn)));
                    }
                    // loopStartCount starts at 1. Reaching 3 ends the run with menu 3, using the
                    // same teardown as a timeout.
                    if (loopStartCount == 3 && GAMESTATE == gameState.GAME) {
                        GAMESTATE = gameState.TIMEOUT;
                        camera.setZoomFactor(0.2f);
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

            Logo.setZIndex(1);
            // A second sort applies the z-indices set above. Snow (-4) and decorations (-2) sit
            // behind, then the logo (1), loops (2) and clouds (5) in front.
            mScene.sortChildren();

            if (!SLOWDEVICE)
                createBlur();
            registerGameHandler();

            // These shared modifiers do not auto-unregister, so they can be reset and reused for
            // each message.
            fade = new ScaleModifier(1.5f, 1f, 0f, EaseExponentialIn.getInstance());
            fade.setAutoUnregisterWhenFinished(false);
            fade.reset(1.5f, 1f, 0f);

            fadeAdd = new AlphaModifier(0.5f, 1f, 0f, EaseExponentialIn.getInstance());
            fadeAdd.setAutoUnregisterWhenFinished(false);
            sca = new ScaleModifier(0.5f, 1.2f, 0.8f);
            sca.setAutoUnregisterWhenFinished(false);
            par = new ParallelEntityModifier(fadeAdd, sca);
            par.setAutoUnregisterWhenFinished(false);

            if (!SLOWDEVICE)
                particleSystem2.setParticlesSpawnEnabled(false);

            // Only the first level of the first world waits for a tap on the tutorial image before
            // the intro starts.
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
                            // The intro runs on two chained timers: the level name after 1.5 s,
                            // then "GO!" and GAME 1.5 s later. Each repeating timer unregisters
                            // itself, so it fires once. The clock cannot run down before GO.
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

                // The image is centred on the 800×480 screen, then shifted 135 px right and 40 px
                // up.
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

            // Any child scene, such as a menu, still open over the game scene is removed.
            mScene.clearChildScene();

        }
    }
}
