package de.ixnevio.candyracer;

import com.badlogic.gdx.physics.box2d.Body;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Main activity, where GAMESTATE decides which scene is built and what the back button does.
 */
public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener
{
	
	static HUD FPShud;
	
	public enum gameState {MAINMENU,WORLDMENU, LEVELMENU, HIGHSCORE, TUTORIAL, GAME,GAMEEND, RESET, PAUSE, TIMEOUT,SPLASH, FADE, EXIT};
	
	gameState GAMESTATE;
	boolean BACKPRESSED;
	
	WorldObject world;
	LevelObject level;

	SpriteBatch SnowBatch;
	private SpriteBatch Cloud1Batch;
	private SpriteBatch SegmentBatch;
	private SpriteBatch LoopBatch;
	private SpriteBatch DekoBatch;
	private SpriteBatch StarBatch;
	TextureRegion StarTextureRegion;

	//BODY
	private FixedStepPhysicsWorld mPhysicsWorld;
	private float[] prevX;
	private float[] prevY;
	private float[] prevPosX;
	private float[] prevPosY;
	private float wY;
	public LinkedList<SegmentBody> bodyList;
	
	//CAMERA
	static SmoothEaseCamera camera;

	//LOGOS/MESSAGES
	static Sprite Logo;
	static Sprite s2;
	ScaleModifier fade;
	static AlphaModifier fadeAdd;
	static ScaleModifier sca;
	static ParallelEntityModifier par;
	Text loopingText;
	boolean messageShowing;
	static Text addText;
	static boolean messageShowingAdd = false;

	
	//LEVEL VARIABLES
	int currWorld;
	int currLevel;
	Scene mScene;
	Sprite MiniCar;

	
	
	
	
	/**
	 * Places the stars of a star line into StarBatch, either along a circular arc around (hx, hy)
	 * or along a straight line from (x1, y1) to (x2, y2).
	 */
	void calculateStarLine(int x1, int y1, int x2, int y2, int hx, int hy, int stars)
	{
		int xx;
		int yy;

		// A centre with either coordinate at 0 counts as no centre, and a straight line is drawn
		// instead of an arc.
		if(hx != 0 && hy != 0)
		{
			int diffX = hx - x1, diffY = hy - y1;
			float r = (float) Math.sqrt((diffX * diffX) + (diffY * diffY));
			
			// cathetus/hypotenuse = sin(a);
			float alpha, beta, diff;
			// This local hides the field wY.
			float wY = hy - y1; // cathetus
			float vY = hy - y2; // p2 cathetus
			
			
			alpha = (float) Math.toDegrees(Math.asin(wY / r));
			beta = (float) Math.toDegrees(Math.asin(vY / r));

			alpha += -180;
			beta = -beta;
			diff = (float) Math.abs(alpha - beta);
			
			int aStar = (int) Math.floor(diff / stars);

			
			int alpha1 = (int) alpha, beta1 = (int) beta;
			
			// The step aStar must be at least 1, so the arc must span at least as many degrees as
			// there are stars, and no star is placed at beta1 itself. Example: start (0,100), end
			// (200,100), centre (100,100) and 6 stars give r = 100, alpha = -180, beta = 0 and a
			// step of 30, so stars go at -180, -150, ..., -30.
			for (int i = alpha1; i < beta1; i+= aStar)
			{
				int newi = i;
				// Stars sit half a star width inside the radius and are centred on their point.
				// Each is rotated by its angle in degrees.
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
			// Integer division truncates the step. With y2 - y1 = 10 and 3 stars the step is 3, so
			// the last star lands at y1 + 6. stars must not be 0 here, or the division throws.
			float stepHeight = ((y2 - y1) / stars);
		    float stepWidth = ((x2 - x1) / stars);
		    int x = x1, y = y1;
		    
			for (int i = 0; i < stars; i++)
	    	{
		       	// Straight-line stars are placed by their top-left corner, unlike arc stars.
		       	Star st = new Star(x, y, StarTextureRegion.getWidth(), StarTextureRegion.getHeight(), StarTextureRegion, this.getVertexBufferObjectManager());
		    	StarBatch.attachChild(st);
		    	st.setCullingEnabled(true);
		       	x = (int) (x + stepWidth);
		       	y = (int) (y + stepHeight);
	    	}
		}

	}
	
	

	

	
	/**
	 * Returns the vertical offset for a segment that starts at a loop's x position, which is 2 *
	 * (loopSize2 - loopSize). loopSize 50 and loopSize2 30 give -40. With no matching loop the
	 * offset is 0, and if several loops match, the last one wins.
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
	 * Removes all bodies, entities and HUD content of the current level, then builds the next
	 * scene.
	 */
	void unloadLevel()
	{
		// Teardown runs on the update thread so bodies and entities are not removed while the
		// engine is stepping them.
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
		    public void run() {
		    				  
				// Update handlers are cleared first so nothing touches the bodies while they are
				// destroyed.
				mEngine.clearUpdateHandlers();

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

				s2 = null;
				Logo = null;
		        MiniCar = null;
		        
		        // These become null and must be reallocated before the next level uses them.
		        prevX = null;
		        prevY = null;
		        prevPosX = null;
		        prevPosY = null;
		    	
		        // The next scene depends on GAMESTATE at the time this runnable runs. RESET
		        // reloads the same level, GAMEEND moves on to the next level, and LEVELMENU opens
		        // the level menu. Any other state builds no scene here.
		        if (GAMESTATE == CandyRacerActivity.gameState.RESET)
		        	makeScene(CandyRacerActivity.gameState.GAME);
		    	if (GAMESTATE == CandyRacerActivity.gameState.GAMEEND)
		    	{
		    		// currLevel is zero-based and worldLevels holds the level count of each world,
		    		// so after the last level of a world play returns to the world menu.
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
	
	public void ShutDown()
	{
		BACKPRESSED = true;
		// This calls the default back handling directly and bypasses the state switch below.
		super.onBackPressed();
		finish();
	}
	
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
			// A level always starts in PAUSE, not in GAME, and needs currLevel and currWorld set
			// before this call.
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
			// The state is set first so the queued unload opens the level menu when it finishes.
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
		// Back is ignored in every other state.
		default:
			break;
		}
	}
	
	/**
	 * Replaces level with a fresh object that holds only the medal values. World 1, level 3 reads
	 * levels/level1_3.xml. On failure the error is only logged and Medals may stay unset.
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
		

		// Only the first meta element is read.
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
		String levelname = "levels/level";
		levelname += String.valueOf(pcurrWorld);
		levelname += "_";
		levelname += String.valueOf(pLevelObject.levelNum);
		levelname += ".xml";
		
		
		// Any failure is only logged, and the passed object is returned with whatever fields were
		// filled before it.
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
	
			int index = 0;

			NodeList nList = doc.getElementsByTagName("segment");		//auslesen der gesamten Segmentdaten
			// Segments and loops are read up to the meta counts, so the file must contain at least
			// that many segment and loop elements. A missing one throws and stops the reading.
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
			// This loop and the starline loop run over every matching element, not the count from
			// meta. The file must hold no more HighSegment or starline elements than
			// numHighSegments and numStarLines, or the array write throws and the rest of the file
			// is skipped.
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
	
	private void createMessage(float posX, float posY, int dur, String nMsg)
	{
		// Only one message shows at a time, and a new one cuts off the current one.
		if(messageShowing)
		{
			messageShowing = false;
			loopingText.setVisible(false);
			loopingText.clearEntityModifiers();
			// This removes every update handler on the HUD, including a pending timer from
			// createAdd.
			FPShud.clearUpdateHandlers();
		}
		if(messageShowing == false)
		{
			messageShowing = true;
			loopingText.setText(nMsg);
			loopingText.setVisible(true);
			// The text is centred on posX, posY, while createAdd places its text by the top-left
			// corner.
			loopingText.setX(posX-loopingText.getWidth()/2);
			loopingText.setY(posY-loopingText.getHeight()/2);

			// The text shrinks from full size to nothing over 1.5 s, and the timer below hides it
			// after the same 1.5 s.
			fade.reset(1.5f, 1, 0);
			loopingText.registerEntityModifier(fade);

			FPShud.registerUpdateHandler(new TimerHandler(1.5f, new ITimerCallback() 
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
	
	private static void createAdd(float posX, float posY, int dur, String nMsg)
	{
		if(messageShowingAdd)
		{
			messageShowingAdd = false;
			addText.setVisible(false);
			addText.clearEntityModifiers();
			// Clearing all HUD handlers here also cancels a running createMessage timer.
			FPShud.clearUpdateHandlers();
		}
		if(messageShowingAdd == false)
		{
			messageShowingAdd = true;
			addText.setText(nMsg);
			addText.setVisible(true);
			addText.setX(posX);
			addText.setY(posY);

			fadeAdd.reset(0.5f, 1, 0);
			sca.reset();
			par.reset();

			addText.registerEntityModifier(par);

			FPShud.registerUpdateHandler(new TimerHandler(0.5f, new ITimerCallback() 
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
	
	
				

	
}
