package de.ixnevio.candyracer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import java.io.InputStream;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.andengine.audio.sound.Sound;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.particle.ParticleSystem;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.entity.text.Text;
import org.andengine.entity.util.FPSLogger;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.debug.Debug;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// This file shows one section of the CandyRacerActivity class: the game update loop
// registration, world loading from XML, and the z-order handling for the
// car and its sprite batches. The other sections are in separate files.
// Members from other sections that this code uses:
//   private int getCurrSegmentHeight(float nX)
//   private void createMessage(float posX, float posY, int dur, String nMsg)
//   private static String getTagValue(String sTag, Element eElement)
//   static void addToTime(int i)
//   public void setHUDScene(Scene pScene)
public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener {

	public enum gameState {
		MAINMENU, WORLDMENU, LEVELMENU, HIGHSCORE, TUTORIAL, GAME, GAMEEND, RESET, PAUSE, TIMEOUT, SPLASH, FADE, EXIT,
	}

	int MAXVEL;
	Sprite MiniCar;
	int nextVel;
	int nextPos;
	private boolean BEFORE;
	private boolean END;
	public static boolean useSound;
	static Text addText;
	static Text timeText;

	private TextureRegion TrackTextureRegion;

	Scene mScene;
	private boolean drive;

	boolean groundtouch;

	Sprite Track;
	Sprite ResetButton;
	private int levelWidth;
	private SpriteBatch StarBatch;
	private SpriteBatch SegmentBatch;
	private SpriteBatch LoopBatch;
	private SpriteBatch DekoBatch;
	private SpriteBatch Cloud1Batch;
	gameState GAMESTATE;
	private boolean BOING;
	SpriteBatch SnowBatch;
	LevelObject level;
	WorldObject world;

	private void registerGameHandler() {

		this.mEngine.registerUpdateHandler(new FPSLogger());

		this.mEngine.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(final float pSecondsElapsed) {

				org.andengine.extension.physics.box2d.util.Vector2Pool.obtain(0, 0);
				org.andengine.extension.physics.box2d.util.Vector2Pool.obtain(0, 0);
				Vector2 position = tire2.getPosition();
				Vector2 direction = tire2.getLinearVelocity();
				// Body position is scaled by 45 into scene coordinates; segment x values,
				// levelWidth and the camera all work in these units.
				final float POSX = position.x * 45;
				final float POSY = position.y * 45;
				Logo.setX(POSX - Logo.getWidth() / 2);
				Logo.setY(POSY - (Logo.getHeight() / 2));

				if (GAMESTATE == gameState.GAME) {
					// only bodies of segments near the car take part in the simulation
					for (final SegmentBody b : bodyList) {
						// Segments within 600 units on either side of the car stay active.
						if (b.x < 600 + POSX && b.x > POSX - 600) {
							b.body.setActive(true);
						} else {
							b.body.setActive(false);
						}
					}
					wX = 0;
					wY = 0;
					wXPos = 0;
					wYPos = 0;
					// Velocity is averaged over the last 6 frames so the car's rotation does not
					// jitter from one noisy frame.
					for (int i = 0; i < 6; i++) {
						wX += prevX[i];
						wY += prevY[i];
					}
					for (int i = 0; i < 15; i++) {
						wXPos += prevPosX[i];
						wYPos += prevPosY[i];
					}
					wX = wX / 6;
					wY = wY / 6;
					wXPos = wXPos / 15;
					wYPos = wYPos / 15;

					// The averages above are taken before the new sample is stored, so they cover
					// earlier frames only. nextPos and nextVel wrap below, so prevPosX/prevPosY
					// need at least 15 entries and prevX/prevY at least 6.
					prevPosX[nextPos] = position.x;
					prevPosY[nextPos++] = position.y;
					prevX[nextVel] = direction.x;
					prevY[nextVel++] = direction.y;

					// A negative average x velocity means the car moves left, so the sprite is
					// flipped and its scale anchor moved to the other edge.
					if (wX < 0) {
						Logo.setFlipped(true, true);
						Logo.setScaleCenterY(0);
					} else {
						Logo.setFlipped(false, false);
						Logo.setScaleCenterY(Logo.getHeight());
					}
					if (wX != 0) {
						angle = (float) Math.atan(wY / wX);
					}
					angle = (float) Math.toDegrees(angle);
					if (nextVel >= 6) {
						nextVel = 0;
					}
					if (nextPos >= 15) {
						nextPos = 0;
					}

					Logo.setRotation(angle);
					if (currFactor > 0) {
						currFactor -= 1.0f * pSecondsElapsed;
					}
					// A hard contact sets the squash strength to the impulse over 17, which then
					// decays by 1 per second. For example, an impulse of 34 gives 2.0, gone after
					// about 2 seconds.
					if (contactImpulseX / 17 > currFactor) {
						currFactor = contactImpulseX / 17;
						if (Math.cos(Math.toRadians(angle)) > Math.sin(Math.toRadians(angle))) {
							currCycle = (float) (Math.PI / 2);
						} else {
							currCycle = 0;
						}
					}
					// BOING latches so the sound plays once per bounce; it re-arms only once the
					// strength falls below 0.01.
					if (currFactor > 0.25f && !BOING) {
						boingSound.play();
						BOING = true;
					}
					if (currFactor < 0.01f) {
						BOING = false;
					}

					// squash and stretch of the car after a hard contact
					currCycle = currCycle + 10.0f * pSecondsElapsed;
					// Keeps the wobble phase within 0 to 2π.
					if (currCycle > 2 * Math.PI) {
						currCycle -= 2 * Math.PI;
					}
					float qwe = (float) Math.sin(currCycle) * currFactor * ((float) Math.cos(Math.toRadians(angle)) + 0.1f);
					float qweY = (float) Math.cos(currCycle) * currFactor
							* ((float) Math.sin(Math.toRadians(angle)) + 0.1f);
					float ys = (1 - Math.abs(qwe / 3.0f));
					float xs = (1 - Math.abs(qweY / 3.0f));
					if (xs < 0.75f) {
						xs = 0.75f;
					}
					if (ys < 0.85f) {
						ys = 0.9f;
					}

					Logo.setScaleY(ys);
					Logo.setScaleX(xs);

					// Velocity clamps: x at most MAXVEL, small positive x raised to 5, y within
					// ±MAXVEL, and on the ground the car is never allowed to move left.
					if (direction.x > MAXVEL) {
						direction.x = MAXVEL;
					}
					if (direction.x < 5 && direction.x > 0) {
						direction.x = (float) 5;
					}
					if (direction.y > MAXVEL) {
						direction.y = MAXVEL;
					}
					if (direction.y < -MAXVEL) {
						direction.y = -MAXVEL;
					}
					if (direction.x < 0 && groundtouch) {
						direction.x = 5;
					}

					tire2.setLinearVelocity(direction);
					if (drive) {
						if (!SLOWDEVICE) {
							particleSystem2.setParticlesSpawnEnabled(true);
						}
						// direction is reused as the impulse vector, so this must come after
						// setLinearVelocity has taken the clamped values.
						direction.x = 0;
						direction.y = 0.1f;
						tire2.applyLinearImpulse(direction, position);
					} else {
						if (!SLOWDEVICE) {
							particleSystem2.setParticlesSpawnEnabled(false);
						}
					}

					int YY = getCurrSegmentHeight(POSX);
					float height = Math.abs(YY - POSY);
					// Zoom shrinks as the car climbs above the track. For example, 500 units up
					// gives 0.5, and anything at or below 250 gives 1.0. A height of 0 gives
					// infinity, which the clamp turns into 1.0.
					zoom = 250.0f / height;
					if (zoom < 0.2f) {
						zoom = 0.2f;
					}
					if (zoom > 1.0f) {
						zoom = 1.0f;
					}
					if (GAMESTATE == gameState.GAME) {
						camera.setZoomFactor(zoom);
					}
					// Each bonus is granted once per jump and re-armed when the car touches
					// ground; a level height of 0 or less disables it.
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
					// The level ends 50 units past its width.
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
						camera.setZoomFactor(0.2f);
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
						// Clearing is queued on the update thread rather than done from inside
						// this running handler.
						mEngine.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								mEngine.clearUpdateHandlers();
							}
						});
					}
				}
				// Clouds move at 0.2 of the car's speed as parallax, and stop in the last 550
				// units.
				if (POSX < levelWidth - 550) {

					if (!SLOWDEVICE) {
						Cloud1Batch.setX(-POSX * 0.2f);
					}
					if (!SLOWDEVICE) {
						Cloud1Batch.setY(-POSY * 0.2f);
					}
				}

				// Progress marker on the track strip. For example, halfway through with a 400-wide
				// strip and an 80-wide car gives 95 + 0.5 × 300 = 245. It only ever moves forward.
				int addCarX = (int) ((95 + (POSX / levelWidth) * (TrackTextureRegion.getWidth() - Logo.getWidth() - 20)));
				if (addCarX > miniCarX) {
					miniCarX = addCarX;
				}
				MiniCar.setX(miniCarX);
				org.andengine.extension.physics.box2d.util.Vector2Pool.recycle(position);
				org.andengine.extension.physics.box2d.util.Vector2Pool.recycle(direction);
			}
		});
	}

	float zoom;
	float angle;
	private float currFactor;
	private float currCycle;
	public LinkedList<SegmentBody> bodyList;

	private Sound loopSound;
	private Sound boingSound;
	private float wX;
	private float wXPos;
	private float wY;
	private float wYPos;
	private float[] prevX;
	private float[] prevY;
	private float[] prevPosX;
	private float[] prevPosY;
	private int miniCarX;
	private float contactImpulseX;
	boolean HURRY;
	boolean SUPERHIGH;
	boolean MEGAHIGH;
	private ParticleSystem<Sprite> particleSystem2;
	public static boolean SLOWDEVICE;

	Body tire2;

	/**
	 * Reads worlds.xml into world: colour and counts from the first meta element, then one name
	 * and level count per world element. Any failure is only logged and leaves world partly
	 * filled, including more world elements than worldNum.
	 */
	private void loadWorld() {
		this.world = new WorldObject();
		int instance = 1;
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
					world.worldName[instance - 1] = getTagValue("worldName", eElement);
					world.worldLevels[instance - 1] = Integer.parseInt(getTagValue("worldLevels", eElement));
					instance++;
				}
			}
		} catch (Exception e) {
			Debug.e(e);
		}
	}

	static HUD FPShud;
	static SmoothEaseCamera camera;
	static Sprite Logo;

	Text loopingText;

	/**
	 * Both branches differ only in Logo's z-index: 3 puts the car above the segment, star and loop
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
			Logo.setZIndex(3);
			mScene.sortChildren();
		} else {
			this.LoopBatch.setZIndex(2);
			this.DekoBatch.setZIndex(-2);
			this.Cloud1Batch.setZIndex(5);
			this.SnowBatch.setZIndex(-4);
			this.SegmentBatch.setZIndex(1);
			this.StarBatch.setZIndex(1);
			Logo.setZIndex(0);
			mScene.sortChildren();
		}
	}

}
