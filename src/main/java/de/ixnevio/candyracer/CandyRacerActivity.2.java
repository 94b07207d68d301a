package de.ixnevio.candyracer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.audio.sound.SoundFactory;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.opengl.font.BitmapFont;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;

/**
 * Game activity that loads all textures, fonts, sounds and music, and picks text and menu colours
 * from the current level or world.
 */
public class CandyRacerActivity extends SimpleBaseGameActivity implements
        IOnSceneTouchListener {

    public BitmapFont mBitmapFont;
    
    /**
     * Static, so the field is shared by all instances and reassigned on every loadRes call.
     */
    static Sound starSound;
	private Sound boingSound;
	private Sound driveSound;
	Sound ohhSound;
	private Sound ohohSound;
	Sound yeahSound;
	Sound finishSound;
	
	Sound clickSound;
	private Sound loopSound;
	Music mMusic;
	
	LevelObject level;
	WorldObject world;
	
	Font gameFont;
	Font gameSmallFont;
	ITexture gameFontTexture;
	ITexture gameSmallFontTexture;

	private BitmapTextureAtlas mBitmapTextureAtlas;
    private TiledTextureRegion mCircleFaceTextureRegion;

	private BitmapTextureAtlas mBitmapTextureAtlasn;

	BitmapTextureAtlas WorldMenuTextureAtlas;
	ITextureRegion WorldMenuTextureRegion;
	BitmapTextureAtlas TutorialTextureAtlas;
	ITextureRegion TutorialTextureRegion;

	/**
	 * Static like starSound, so it is shared by all instances and overwritten whenever loadRes
	 * runs.
	 */
	static TextureRegion blurTextureRegion;
    TextureRegion levelTextureRegion;
    TextureRegion levelLockedTextureRegion;
    
    private BitmapTextureAtlas LolliAtlas;
    private BitmapTextureAtlas DekoAtlas;
    
	TextureRegion LockTextureRegion;
    private TextureRegion ResetTextureRegion;
    TextureRegion NextTextureRegion;
	private TextureRegion [] LolliTextureRegion;
    private ITextureRegion SegmentTextureRegion;
    TextureRegion [] WorldTextureRegion;

	private TextureRegion VignetteTextureRegion;
    private TextureRegion Cloud1TextureRegion;
    private TextureRegion Cloud2TextureRegion;
    private TextureRegion PilarTextureRegion;
    private TextureRegion TrackTextureRegion;
    private TextureRegion AutoTextureRegion;
    TextureRegion StarTextureRegion;

    TextureRegion MenuTextureRegion;
    TextureRegion ResetBigTextureRegion;
    TextureRegion LogoSmallTextureRegion;
    TextureRegion MenuPlayTextureRegion;
    TextureRegion MenuTutorialTextureRegion;
    TextureRegion MenuExitTextureRegion;
    TextureRegion SoundOnTextureRegion;
    TextureRegion SoundOffTextureRegion;
    TextureRegion HQTextureRegion;
    TextureRegion LQTextureRegion;
    TextureRegion FacebookTextureRegion;
    TextureRegion BuyTextureRegion;
    TextureRegion CommentTextureRegion;
    TextureRegion HillsTextureRegion;
    TextureRegion SnowTextureRegion;
    TextureRegion GoldTextureRegion;
    TextureRegion SilverTextureRegion;
    TextureRegion BronzeTextureRegion;
    TextureRegion LineTextureRegion;

	void loadRes() {
		mBitmapTextureAtlas = new BitmapTextureAtlas(getTextureManager(),
				64, 128, TextureOptions.BILINEAR);

		// A 2-column, 1-row tiled region that starts 32 pixels down in the 64x128 atlas.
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

		// The array is sized by world.worldNum, but indexes 0 to 2 are always written, so world
		// must be non-null and worldNum at least 3 before loadRes runs.
		WorldTextureRegion = new TextureRegion[world.worldNum];
		// Every region below is created over the whole atlas.png at 0,0, then set() narrows it to
		// one sub-rectangle. All rectangles must stay inside the 1000x900 atlas. For example, the
		// hills strip at y 803 with height 97 ends exactly on the bottom edge at 900.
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

        LolliAtlas.load();

		// ----font
		gameFontTexture = new BitmapTextureAtlas(getTextureManager(), 256,
				256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The base path is static and global in FontFactory. It has to be set before
		// createFromAsset, because "Grilled.ttf" is resolved relative to it.
		FontFactory.setAssetBasePath("fonts/");
		// The glyphs are rendered opaque white, so a later setColor on a text entity gives it
		// exactly that colour.
		int fontColor = Color.argb(255, 255, 255, 255);
        gameFont = FontFactory.createFromAsset(this.getFontManager(), gameFontTexture, this.getAssets(), "Grilled.ttf", 40, true, fontColor);
        gameFont.load();
        
        // small font
		gameSmallFontTexture = new BitmapTextureAtlas(getTextureManager(), 256,
				256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// This repeats the same path, so the small font resolves to the same file at size 18
		// instead of 40.
		FontFactory.setAssetBasePath("fonts/");
        gameSmallFont = FontFactory.createFromAsset(this.getFontManager(), gameSmallFontTexture, this.getAssets(), "Grilled.ttf", 18, true, fontColor);
        gameSmallFont.load();
		
        // The path carries its own "gfx/" prefix and does not use the FontFactory base path.
        mBitmapFont = new BitmapFont(getTextureManager(), getAssets(), "gfx/grilled2.fnt", TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
        mBitmapFont.load();

		// ------- Sound ------
		SoundFactory.setAssetBasePath("sfx/");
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
			// On an IOException the error is only logged, and loading carries on with the fields
			// set so far.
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
		try {
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this,
					"Music.ogg");
			// The music loops until stopped. If creation throws, mMusic keeps its previous value,
			// which is null on the first load.
			mMusic.setLooping(true);
			mMusic.setVolume(0.2f);
		} catch (final IOException e) {
			Debug.e(e);
		}
	}
	 
	private void loadLevelAssets(){
		// The atlas matches the level texture size. REPEATING_BILINEAR lets the segment texture
		// wrap when it is drawn past its region.
		mBitmapTextureAtlasn = new BitmapTextureAtlas(getTextureManager(), level.texWidth, level.texHeight, BitmapTextureFormat.RGBA_8888, TextureOptions.REPEATING_BILINEAR);		
		SegmentTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(mBitmapTextureAtlasn, getSegmentBitmap(level.texWidth, level.texHeight), 0, 0);
		int width = level.texWidth;
		int height = level.texHeight;
		// The width is cut to 50/64 of the texture for the three listed sizes, so 64 becomes 50,
		// 128 becomes 100 and 256 becomes 200. Any other width keeps its full size. The height is
		// never changed.
		if (width==64) width = 50;
		if (width==128) width = 100;
		if (width==256) width = 200;
		SegmentTextureRegion.set(0, 0, width, height);
        mBitmapTextureAtlasn.load();
        

		DekoAtlas = new BitmapTextureAtlas(getTextureManager(), 800, 800, TextureOptions.BILINEAR);
		// Indexes 0 to 4 are always written, so world.dekoNum must be at least 5. level must also
		// be set before loadLevelAssets, since the atlas size and tint come from it.
		LolliTextureRegion = new TextureRegion[world.dekoNum];
		
		// One tinted 800x60 source is shared by all five decoration regions, so the tint is
		// applied once per level load.
		IBitmapTextureAtlasSource ts = tintAtlasBitmap(800, 60, "gfx/atlas_Deko.png", level.DekoTint);
		LolliTextureRegion[0] = BitmapTextureAtlasTextureRegionFactory.createFromSource(DekoAtlas, ts, 0, 0);
		// Each set() picks one decoration from the 60-pixel-high strip. All x ranges lie within
		// the first 200 pixels.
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
	 * Keeps the hue and saturation of level.Color1 but forces brightness to 0.9. Pure blue
	 * (0,0,255) is HSV (240,1,1) and comes out at about 229/255 blue. Color1 holds 0-255
	 * components.
	 */
	public void setTextColor(Entity t) {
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
	 * Color2 components are expected in 0-255 and are scaled to the 0-1 range the entity takes.
	 */
	public void setTextColor2(Entity t) {
		if (level!=null) 
			t.setColor(level.Color2[0]/255f, level.Color2[1]/255f, level.Color2[2]/255f);
		else
			t.setColor(0f, 0.74509805f, 1f);
	}

	/**
	 * Uses the world colour rather than the level colour, so menus can be tinted before any level
	 * is chosen.
	 */
	public void setMenuColor(Entity t) {
		if (world != null) {
			t.setColor(world.Color[0] / 255f, world.Color[1] / 255f,
					world.Color[2] / 255f);
		} else
			t.setColor(0f, 0.74509805f, 1f);
	}


	/**
	 * Uri.parse does not validate t. If no installed app handles ACTION_VIEW for the URI,
	 * startActivity throws ActivityNotFoundException.
	 */
	public void openBrowser(String t) {
		Uri uriUrl = Uri.parse(t);
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
		startActivity(launchBrowser);
	}
}
