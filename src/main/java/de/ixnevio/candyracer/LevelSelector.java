/*
 * Builds the level selection scene for one world: it rewinds the music, sets a background and a
 * swinging logo, and lays out level tiles in two rows inside levelEntity with lock, medal or
 * number overlays. Dragging moves levelEntity horizontally through a scroll detector, with inertia
 * after release. The scrolling flag is shared with each LevelIcon so taps are ignored mid-drag,
 * and xstart, maxLine and the tile size feed both the layout and the scroll limits.
 */
package de.ixnevio.candyracer;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.input.touch.detector.ScrollDetector;
import org.andengine.input.touch.detector.SurfaceScrollDetector;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.ease.EaseQuadInOut;

public class LevelSelector extends Scene implements IOnSceneTouchListener,ScrollDetector.IScrollDetectorListener{

	/**
	 * Read by each LevelIcon to ignore taps while a drag is under way.
	 */
	public boolean scrolling=false ;
	private float mTouchX = 0; // Starts at 0
	private float mTouchY = 0; // Starts at 0
	private float mTouchOffsetX = 0; // Starts at 0
	private float mTouchOffsetY = 0; // Starts at 0
	private int xstart;
	/**
	 * Tiles per row; recomputed in the constructor, and scrolling moves the grid only when it
	 * exceeds 5.
	 */
	int maxLine=5;
	int ystart=150;

	float targetX = 0.0f;
	float currX = 0;
	/**
	 * Last drag delta, reused after release as a decaying inertia velocity.
	 */
	float xVel = 0;
	private boolean active = false;
	private SurfaceScrollDetector mScrollDetector;
	CandyRacerActivity activity;
	Rectangle rec;
	LevelSelector ls=this;
	/**
	 * Holds every tile, so moving this one entity scrolls the whole grid.
	 */
	Entity levelEntity=new Entity();
			
	
	public LevelSelector(int world){
		this.levelEntity.setPosition(0, 0);
		mScrollDetector = new SurfaceScrollDetector(this);
		this.mScrollDetector.setEnabled(true);
		this.setOnSceneTouchListener(this);
		// With binding off, moves after a press are not tied to the tile under the finger, leaving
		// drags to the scroll detector.
		setTouchAreaBindingOnActionDownEnabled(false);
		activity=CandyRacerActivity.getSharedInstance();
		
		//make Scene:
		setOnSceneTouchListener(this);
		
		if (activity.mMusic.isPlaying()){
			activity.mMusic.pause();
			// Seeking to 0 after pausing makes the track restart from its beginning on next play.
			activity.mMusic.seekTo(0);
			}
		
		
		this.setBackgroundEnabled(true);
		
		// The atlas is loaded before sprites are built from its regions.
		activity.WorldMenuTextureAtlas.load();
		
		Sprite BG;
		Sprite Logo;
		
		BG = new Sprite(0, 0,activity.WorldMenuTextureRegion.getWidth(),activity.WorldMenuTextureRegion.getHeight(), activity.WorldMenuTextureRegion, activity.getVertexBufferObjectManager()) ;
		     
		setBackground(new SpriteBackground(BG));
		
		
		Logo= new Sprite(30, 30, activity.LogoSmallTextureRegion.getWidth(),activity.LogoSmallTextureRegion.getHeight(), activity.LogoSmallTextureRegion, activity.getVertexBufferObjectManager());
		this.attachChild(Logo);
		// Starting at 10 degrees matches the start of swingLeft, so the 8 s loop begins without a
		// jump.
		Logo.setRotation(10);
		RotationModifier swingLeft=new RotationModifier(4, 10, -10, EaseQuadInOut.getInstance());
		RotationModifier swingRight=new RotationModifier(4, -10, 10, EaseQuadInOut.getInstance());
		
		Logo.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(swingLeft,swingRight)));
		
		
		// Grid pitch is the tile size plus a 10 px gap.
		int xstep=(int)activity.levelTextureRegion.getWidth()+10;
		int ystep=(int)activity.levelTextureRegion.getHeight()+10;
		int numLevel=activity.world.worldLevels[world];
		// Two rows: e.g. 13 levels give ceil(6.5) = 7 columns, 7 tiles in the first row and 6 in
		// the second.
		maxLine=(int)Math.ceil(numLevel/2.0f);
        
		xstart=50;
		
		int x=xstart;
		int y=ystart;
		
		
		Text worldintroText;
		worldintroText=new Text(xstart,ystart-50, activity.mBitmapFont, "WORLD "+String.valueOf(world+1)+": "+activity.world.worldName[world],
				new TextOptions(HorizontalAlign.LEFT), activity.getVertexBufferObjectManager());
		worldintroText.setX(400-worldintroText.getWidth()/2);
		this.attachChild(worldintroText);
		
		Sprite levelIcon;
		
		for (int i=0;i<numLevel;i++){
			boolean locked=false;
			// For index i above 0 the tile unlocks when getMedal(i, world+1) is positive, i being
			// the 1-based number of the level before; the first tile only needs getMedal(1,
			// world+1) not to be negative.
			if(i>0){
				if (activity.getMedal(i, world+1)>0)
				locked=false; 
				else
				locked=true;
			} else {
			
				if (activity.getMedal(i+1, world+1)>=0)
					locked=false; 
					else
					locked=true;
			}
			levelIcon = new LevelIcon(x,y,activity.levelTextureRegion.getWidth(),activity.levelTextureRegion.getHeight(), activity.levelTextureRegion, activity.getVertexBufferObjectManager(), i, world,locked,ls);
			// Tiles are registered on this scene but attached to levelEntity, so they receive taps
			// and move with the scroll.
			this.registerTouchArea(levelIcon);
			
			levelEntity.attachChild(levelIcon);
			
			if (locked){
				      
				Sprite lock= new Sprite(x,y, activity.LockTextureRegion.getWidth(), activity.LockTextureRegion.getHeight(), activity.LockTextureRegion, activity.getVertexBufferObjectManager());
				// Once attached as a child the lock is placed relative to the tile, so the x and y
				// passed to its constructor are overwritten to center it.
				lock.setX(activity.levelTextureRegion.getWidth()/2-lock.getWidth()/2);
				lock.setY(activity.levelTextureRegion.getHeight()/2-lock.getHeight()/2);
				activity.setMenuColor(lock);
				lock.setScale(0.5f, 0.5f);
				levelIcon.attachChild(lock);
				
			}else {
				int medal=activity.getMedal(i+1, activity.currWorld+1);
				// 3, 2 and 1 pick gold, silver and bronze; any other value shows no medal, though
				// the number text is still added.
				if (medal == 3) {
					Sprite Medal= new Sprite(0, 0, activity.GoldTextureRegion.getWidth(), activity.GoldTextureRegion.getHeight(), activity.GoldTextureRegion, activity.getVertexBufferObjectManager());
					Medal.setX(activity.levelTextureRegion.getWidth()/2-Medal.getWidth()/2);
					Medal.setY(activity.levelTextureRegion.getHeight()/2-Medal.getHeight()/2);
					levelIcon.attachChild(Medal);
				} else if (medal == 2) {
					Sprite Medal= new Sprite(0, 0, activity.SilverTextureRegion.getWidth(), activity.SilverTextureRegion.getHeight(), activity.SilverTextureRegion, activity.getVertexBufferObjectManager());
					Medal.setX(activity.levelTextureRegion.getWidth()/2-Medal.getWidth()/2);
					Medal.setY(activity.levelTextureRegion.getHeight()/2-Medal.getHeight()/2);
					levelIcon.attachChild(Medal);
				} else if (medal ==1) {
					Sprite Medal= new Sprite(0, 0, activity.BronzeTextureRegion.getWidth(), activity.BronzeTextureRegion.getHeight(), activity.BronzeTextureRegion, activity.getVertexBufferObjectManager());
					Medal.setX(activity.levelTextureRegion.getWidth()/2-Medal.getWidth()/2);
					Medal.setY(activity.levelTextureRegion.getHeight()/2-Medal.getHeight()/2);
					levelIcon.attachChild(Medal);
				}
				Text levelText;
				levelText=new Text(0,0, activity.mBitmapFont, String.valueOf(i+1),new TextOptions(HorizontalAlign.CENTER), activity.getVertexBufferObjectManager());
				levelText.setX(activity.levelTextureRegion.getWidth()/2-levelText.getWidth()/2);
				levelText.setY(activity.levelTextureRegion.getHeight()/2-levelText.getHeight()/2);
				levelIcon.attachChild(levelText);
			}
			x=x+xstep;
			// Wraps to the next row after maxLine tiles: with xstart 50, xstep 110 and maxLine 7,
			// x reaches 820 after the seventh tile.
			if(x>=xstart+maxLine*xstep){
				x=xstart;
				
				y=y+ystep;
			}
			
		}
		
		
		
		this.attachChild(levelEntity);
		
		CandyRacerActivity.camera.setCenterDirect(150, 240);
	}
	
	
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		
		// Every scene touch goes to the scroll detector; returning true consumes it.
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		
		return true;
		
	}
	@Override
	public void onScrollStarted(final ScrollDetector pScollDetector, final int pID, final float pDistanceX, final float pDistanceY) {
		scrolling=true;
	}

	@Override
	public void onScroll(final ScrollDetector pScollDetector, final int pID, final float pDistanceX, final float pDistanceY) {
		/* Calculate how much the label needs to be scrolled in order for the item to be moved with the users finger. */
		if (maxLine>5) levelEntity.setX(levelEntity.getX()+pDistanceX);
		// The delta is kept even when the grid is too narrow to move, but the inertia step applies
		// it only when maxLine exceeds 5.
		xVel=pDistanceX;
		// Left limit is -(tile width + 10) * maxLine - 2 * xstart + 810; with width 100, maxLine 7
		// and xstart 50 that is -60, so the grid slides at most 60 px left.
		if (levelEntity.getX()<-(activity.levelTextureRegion.getWidth()+10)*(maxLine)-xstart*2+810.0f)
		levelEntity.setX(-(activity.levelTextureRegion.getWidth()+10)*(maxLine)-xstart*2+810.0f);
		// The grid never moves right of 0, keeping the first column at xstart.
		if (levelEntity.getX()>0)
		levelEntity.setX(0);
		
	}

	@Override
	public void onScrollFinished(final ScrollDetector pScollDetector, final int pID, final float pDistanceX, final float pDistanceY) {
		// Ending the scroll re-enables tile taps and lets inertia run in onManagedUpdate.
		scrolling=false;
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed){
		super.onManagedUpdate(pSecondsElapsed);
		currX = levelEntity.getX();  
		
		 // Friction
		if (!scrolling){
			// Inertia moves by xVel * 30 * dt, e.g. xVel 10 at 60 fps moves 5 px; the velocity
			// drops by 1.05 per frame, to about 5% after 60 frames, so the decay depends on frame
			// rate.
			if (maxLine>5) levelEntity.setX(levelEntity.getX()+xVel*30*pSecondsElapsed);
	         xVel/=1.05f;
	         
	         // Reaching either limit zeroes the velocity so the grid stops there.
	         if (levelEntity.getX()<-(activity.levelTextureRegion.getWidth()+10)*(maxLine)-xstart*2+810.0f){
	        	 if(maxLine>5)
	        	 levelEntity.setX(-(activity.levelTextureRegion.getWidth()+10)*(maxLine)-xstart*2+810.0f);
	        	 xVel=0;}

	         
	 		if (levelEntity.getX()>0){
	 			if(maxLine>5)
	 			levelEntity.setX(0);xVel=0;}
	    }
	}
	
}
