package de.ixnevio.candyracer;

import android.util.FloatMath;
import android.view.View;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.google.ads.AdView;

import java.io.IOException;
import java.util.LinkedList;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;

public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener {

	Music mMusic;
	
	private Sound driveSound;
	private Sound loopSound;
	
	private ITextureRegion SegmentTextureRegion;
	private TextureRegion[] LolliTextureRegion;
	public LinkedList<SegmentBody> bodyList;
	
	private SpriteBatch SegmentBatch;
	private SpriteBatch DekoBatch;
	private SpriteBatch StarBatch;
	
	static public boolean useSound;
	
	public static AdView adView;
	
	TextureRegion StarTextureRegion;
	
	static int time = 0;
	int scoreLoop;
	int loopStartCount;
	static Text timeText;

	private boolean LL;
	private boolean LR;
	private boolean END;
	private boolean BEFORE;
	private boolean HIGHLOOP;
	private boolean HIGHLOOPSOUND;
	private boolean drive;
	boolean BACKPRESSED;
	boolean later, groundtouch;
	
	public enum gameState {
		MAINMENU, WORLDMENU,LEVELMENU,HIGHSCORE,TUTORIAL, GAME,GAMEEND,RESET, PAUSE, TIMEOUT, SPLASH, FADE, EXIT;
	}
	
	public enum segmentType {
		GROUND, HIGH;
	}
	
	gameState GAMESTATE;
	
	LevelObject level;
	WorldObject world;
	
	private FixedStepPhysicsWorld mPhysicsWorld;
	private float contactImpulseX;
	static HUD FPShud;
	

	private Line line;
	
	
	private void calculateSegment(int x, int y, int x2, int y2, int segment, segmentType type, String pUserdata) {
		
		int width = x2 - x;
		int height = y2 - y;
		
		// one step per 10 pixels of width
		int steps = Math.abs(width/10);
		
		float lasty = (int) y;
		// Width must be at least 10 so steps is at least one, since addx divides by it. Both are
		// ints: width 205 gives 20 steps of 10 px, and the last 5 px are reached only by the
		// closing vertex at x = width.
		float addx = width/steps;
		// radStep spreads half a turn over the steps, so i*radStep runs from 0 to PI and sin(PI/2
		// + i*radStep) falls from 1 to -1. The top edge therefore eases from y to y2 along half a
		// cosine wave: with height 100, realHeight is -50 and the last step gives addy = 50 + 50 =
		// 100.
		float radStep = (float) ((Math.PI*2)/steps)/2;
		
		
		// Integer division: a height of 101 gives -50, so the last top vertex lands at y+100 while
		// the closing vertex uses y2 exactly.
		float realHeight = -height/2;
		
		

		int vcount = 0;
		
		
		// Two points per step, top then bottom, in triangle-strip order. The loop fills steps*4
		// floats and the closing pair fills the last 4.
		float[] vertex = new float[(steps+1)*4];
		
		
		for(int i = 1; i <= steps; i++) {
			
			// sinusoidal height offset for this step
			float addy = (float) (realHeight * Math.sin(Math.PI/2 + i*radStep))-realHeight;
			
			// Truncated to whole pixels before it becomes the next step's top y.
			float nexty = (int)(y+addy);
			
		
			//vertex top left
			vertex[vcount++] = (i-1)*addx;
			vertex[vcount++] = lasty;
		
			
			float morex = 0f;
			float morey = 0f;
			
			//Render an edge on each segments level
			if(i == 1 || i == steps) {
				
				// First and last bottom vertices drop straight down by the thickness, so the
				// segment ends are vertical.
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
				
				// Angle of the previous top edge. The bottom vertex is pushed along its normal so
				// the band keeps its thickness on slopes, and abs(morey) keeps it on the lower
				// side whatever the sign of the angle.
				float alpha = (float) Math.atan(ly/lx);
				
				
				 morey = FloatMath.cos(alpha) * (float) level.elementThinkness;
				 morex = FloatMath.sin(alpha) * (float) level.elementThinkness;
				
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
		
		float aang = (float) Math.atan(adiffY/adiffX);
		// Start-to-end slope in degrees: a rise of 100 over 200 px gives about 26.6.
		float bang = (float) Math.toDegrees(aang);
		
		
		// Each lollipop appears with a 50% chance. Deko 0 turns them off, and Deko otherwise
		// indexes LolliTextureRegion.
		if(Math.random() > 0.5 && level.Deko > 0) {
			// Index steps*2 falls near the middle of the vertex list, so this lollipop stands
			// mid-segment with three quarters of its height above that point. Rotating about its
			// bottom centre by the start-to-end slope tilts it with the ground.
			Sprite deko1 = new Sprite(x+vertex[steps*2], vertex[steps*2+1]-LolliTextureRegion[level.Deko].getHeight()*0.75f,
					LolliTextureRegion[level.Deko].getWidth(), LolliTextureRegion[level.Deko].getHeight(),LolliTextureRegion[level.Deko],getVertexBufferObjectManager());
			deko1.setRotationCenter(deko1.getWidth()/2, deko1.getHeight());
			deko1.setRotation(bang);
			deko1.setCullingEnabled(true);
			// Color1 and Color2 hold 0-255 channels, scaled to the 0-1 range setColor takes.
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
				if(level.segmentstars[segment] > 0) {
					// Stars sit on evenly spaced top vertices. With 20 steps (21 pairs) and 3
					// stars, swid is 7 and the loop reads indices 12, 40 and 68, the tops of pairs
					// 3, 10 and 17. More stars than pairs makes swid 0 and places none.
					int ges = vertex.length/4;
					int swid = ges / level.segmentstars[segment];
				
					for (int i = swid/2 * 4; i < level.segmentstars[segment]*swid*4 ; i += swid*4) {
						// Vertex x is relative to the segment start, so x is added back. The star
						// is raised 1.25 of its height above the surface.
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
		vertex[vcount++] = (int)y2;
		
		//Vertex bottom left
		vertex[vcount++] = width;
		vertex[vcount++] = (float) (lasty + level.elementThinkness);
		
		// The closing pair must be written before this call, since it is part of the outline read
		// here.
		calculateSegmentBox2D(x,y,vertex,pUserdata);
		
		//Load Vertex Points to the Modified Polygon Class
		
		int p = vertex.length;
		float[] vX = new float[p/2]; 
		float[] vY = new float[p/2];
		int co = 0;
		
		for(int a = 0; a < p/2; a++ ){
			vX[a] = vertex[co++];
			vY[a]= vertex[co++];
			
		}
		
		// Vertex x values are relative and y values absolute, hence the position (x, 0).
		TexturedMesh mes2 = new TexturedMesh(x, 0, vX, vY,0,TexturedMesh.DrawMode.TRIANGLE_STRIP, SegmentTextureRegion,getVertexBufferObjectManager(),DrawType.STATIC);
		
		mes2.setChildrenIgnoreUpdate(true);
		mes2.setCullingEnabled(true);
		mes2.setIgnoreUpdate(true);
		
		SegmentBatch.attachChild(mes2);
		SegmentBatch.sortChildren();
		// setZIndex does not re-sort, so this index takes effect at the next sortChildren.
		mes2.setZIndex(SegmentBatch.getChildCount()+1);
		
	}
	
	
	private void calculateSegmentBox2D(int x, int y , final float verts[], String pUserdata) {
		
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1.0f, 0.01f, 0.0f);
		// In Box2D, fixtures sharing a negative group index never collide with each other, so
		// ground lines ignore one another. Friction is 0.
		wallFixtureDef.filter.groupIndex = -1; 
		
		int size = verts.length;
		
		float lineverts[] = new float[verts.length/2];
		Vector2[] vertices = new Vector2[verts.length/4];
		
		int c = 0;
		int con = 0;
		
		for(int a = 0; a < size; a++) {
			
			// Stepping by four keeps only the first point of each pair: the top surface, plus
			// (width, y2) from the closing pair.
			lineverts[c++] = verts[a];
			lineverts[c++] = verts[a + 1];
			vertices[con++] = new Vector2(verts[a]/45, verts[a + 1]/45);
			a += 4-1;
			
		}
		
		size = lineverts.length;
		

		for(int a = 0; a < size-10; a+=10) {
			
			// Each body spans ten floats, five top points or about 50 px.
			line = new Line(lineverts[a]+x, lineverts[a + 1], lineverts[a+10]+x, lineverts[a+10 + 1],2f,getVertexBufferObjectManager());
			
			
			Body l = PhysicsFactory.createLineBody(mPhysicsWorld, line,wallFixtureDef);
			l.setAwake(true);
				
			// The contact listener tells bodies apart only by this string.
			l.setUserData(pUserdata);
			
			SegmentBody seg = new SegmentBody(l,lineverts[a]+x,lineverts[a+1]);
			bodyList.add(seg);
		}
		
	}
	
	
	@Override 
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) { 
	
		if (this.mPhysicsWorld != null){

			if (pSceneTouchEvent.isActionDown()){
				if(GAMESTATE == gameState.GAME) driveSound.play();

				// HIGHLOOPSOUND lets the loop sound play once per loop pass. "out" clears it.
				if(HIGHLOOP && !HIGHLOOPSOUND) { 
					loopSound.play();
					HIGHLOOPSOUND = true;
				}
				drive = true;
			}
			if (pSceneTouchEvent.isActionUp()){
				drive = false;
			}
		}
		// Returning false leaves the event unconsumed. drive stays true from finger down until
		// finger up.
		return false;
	} 
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Music resumes only in these states and only with sound on.
		if((GAMESTATE == gameState.GAME || GAMESTATE == gameState.PAUSE || GAMESTATE == gameState.TIMEOUT) && useSound) {
			this.mMusic.play();
			mMusic.resume();
		}
		if(this.mEngine != null) {
			// Restarts the engine stopped in onPause.
			if(!this.mEngine.isRunning()) this.mEngine.start();
		}
	}
	
	
	@Override
	protected void onPause() {
		if(!BACKPRESSED) {
			super.onResume();
		} else {
			super.onPause();
		}
		if(this.mMusic.isPlaying()) this.mMusic.pause();
		if(this.mEngine != null) {
			if(this.mEngine.isRunning()) this.mEngine.stop();
		}
		
	}
	
	private ContactListener createContactListener() {
		// Every body that touches another must carry non-null user data, because each check calls
		// equals on it. Only car contacts with tagged bodies change state.
		ContactListener contactListener = new ContactListener() {
			@Override
			public void beginContact(Contact contact) {
				
				final Fixture x1 = contact.getFixtureA();
	            final Fixture x2 = contact.getFixtureB();
	            
	            
	            // Touching "before" arms a loop pass and counts the arrival.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("before") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("before")) {
	            	BEFORE = true;
	            	END = false;
	            	loopStartCount++;
	            }

	            // "in" while armed enables loop_left, disables loop_right, swaps the car's z order
	            // and adds 5 to the time.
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
	            
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("end") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("end")) {
	            	
	            	END = false;
	            	BEFORE = false;
	            }
	            // "out" clears every loop flag and restores loop_right and the car's z order.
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
	            
	            // Ground contact counts only outside a loop pass.
	            if((x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("line") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("line")) && !END && !BEFORE) {
					groundtouch = true;
	            }
	            
	            
			}
			@Override
			public void endContact(Contact contact) {
				final Fixture x1 = contact.getFixtureA();
	            final Fixture x2 = contact.getFixtureB();
	       
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("line") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("line")) {
					groundtouch = false;
	            }
	            
			}
	
			@Override 
			public void preSolve(Contact contact, Manifold oldManifold) {
				
				final Fixture x1 = contact.getFixtureA();
	            final Fixture x2 = contact.getFixtureB();
	            // Disabling lasts for this step only. loop_left collides only while LL and
	            // loop_right only while LR. The ground line drops out when BEFORE is set with LR,
	            // or END with LL.
	            if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("loop_left") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("loop_left")) {
	            	if(!LL) contact.setEnabled(false);
	            	
	            }
	            else if(x2.getBody().getUserData().equals("car") && x1.getBody().getUserData().equals("loop_right") 
	            		|| x1.getBody().getUserData().equals("car") && x2.getBody().getUserData().equals("loop_right")) {
	            	if(!LR) contact.setEnabled(false);
	            }
	            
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
				// Keeps only the first normal impulse of the latest solved contact. Each call
				// overwrites it.
				contactImpulseX = impulse.getNormalImpulses()[0];
	
			}
	
		};
		return contactListener;
	}
	
	
	static void addToTime(int i) {
		time += i;
		
		// Needs the static timeText to exist. The "+i" popup appears 40 px right of it at y 60.
		createAdd((float) (timeText.getWidth()+40),(float) 60,1,"+" + String.valueOf(i));
	}
	
	
	/**
	 * 
	 * Database Methods
	 * 
	 * */
	
	String isLevelUnLocked(int levelNum, int worldNum) {
		
		// Each database method opens its own connection and closes it before returning.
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
		
		// World and level numbers are 1-based while worldLevels is 0-based. parseInt throws
		// NumberFormatException if a stored score is not a plain integer.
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
			
			int re = Integer.parseInt(myReturn);
			// Only medal value 3 is counted.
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

		i = Integer.parseInt(myReturn);
		return i;
	}
	
	@Override
	protected void onSetContentView() {
		super.onSetContentView();
	}
	
	
	public void setAdMobInVisibile() {
		// Android views may only be changed on the UI thread.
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
		// Deferred to the update thread so the HUD is not changed mid-update.
		mEngine.runOnUpdateThread(new Runnable() {
		    @Override
		    public void run() {

		    	FPShud.clearChildScene();
		    }

		});       

	}
	
	public void setHUDScene(Scene pScene) {

		
		FPShud.setChildScene(pScene);
		
		
	}
	
	
	/**
	 * 0 loads Music.ogg, and 1 or 2 loads Easy.ogg. Any other value, or a failed load, leaves
	 * mMusic as it was.
	 */
	public void loadMusic(int i) {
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
