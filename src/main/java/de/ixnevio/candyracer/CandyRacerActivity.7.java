package de.ixnevio.candyracer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import java.util.LinkedList;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.extension.physics.box2d.FixedStepPhysicsWorld;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener {

private FixedStepPhysicsWorld mPhysicsWorld;

private SpriteBatch SegmentBatch;

private ITextureRegion SegmentTextureRegion;


private SpriteBatch StarBatch;
private SpriteBatch LoopBatch;

TextureRegion StarTextureRegion;

static  Sprite s2;
Body tire2;
LevelObject level;
public LinkedList<SegmentBody> bodyList;
private Line line;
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
		int W=level.elementThinkness;
		final FixtureDef wallFixtureDef = PhysicsFactory.createFixtureDef(1F,0.0100f , 0.01f);
		// Fixtures that share a negative groupIndex never collide with each other. The car's
		// default group 0 still hits them.
		wallFixtureDef.filter.groupIndex = -1;
		// Sensor fixtures report contacts but produce no collision response.
		final FixtureDef sensor = PhysicsFactory.createFixtureDef(0F,0f , 0f);
		sensor.isSensor=true;
		//draw a half circle around x/(y-r) with radius r and thickness W
		/**
		 * x-coordinates of the mesh vertices
		 */
		float[] tX=new float[(int)(180/detail+1)*2];
		/**
		 * y-coordinates of the mesh vertices
		 */
		float[] tY=new float[(int)(180/detail+1)*2];
		int tc=0;

		int xM=x,yM=y-r;
		// Each step writes an inner vertex at radius r and an outer one at r+W. 0..180 in steps of
		// 5 gives 37 angles, so 74 entries, which matches the array size. Angle i-90 runs from the
		// top (y-2r) through the right side to the bottom (y).
		for (int i=0 ; i<=(180) ;i=i+detail){
			// The int cast truncates every vertex to whole pixels.
			tX[tc]=(int) (xM+r*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+r*Math.sin(Math.toRadians(i-90))); 
			tc++;
			tX[tc]=(int) (xM+(r+W)*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+(r+W)*Math.sin(Math.toRadians(i-90))); 
			tc++;
		}

		int len = (int) tX.length;

		// Even indices are the inner-radius vertices, so box2ddetail must stay even or a wall
		// would join the inner and outer edges. With a step of 4 each wall spans 10 degrees, from
		// ii=4 up to ii=72 (the bottom), which makes 18 bodies.
		for (int ii=0; ii < len ; ii=ii+box2ddetail){  
			if (ii>0){
				Line line=null;
				line = new Line(tX[ii-box2ddetail],tY[ii-box2ddetail], tX[ii],tY[ii], 1, this.getVertexBufferObjectManager());
				Body l=	PhysicsFactory.createLineBody(this.mPhysicsWorld,line, wallFixtureDef);
				l.setAwake(true);
				l.setUserData("loop_right");
				SegmentBody seg =new SegmentBody(l,tX[ii-box2ddetail],tY[ii-box2ddetail]);
				bodyList.add(seg);
			}
		}		
		Rectangle r1 =new Rectangle(x+r+100, -4800, 100, y+9600, this.getVertexBufferObjectManager());
		Body rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
		rb.setUserData("out");
		r1 =new Rectangle(x-50, y-(r*2), 50, 100, this.getVertexBufferObjectManager());
		rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
		rb.setUserData("in");
		r1 =new Rectangle(x+50, y-r, 50, r, this.getVertexBufferObjectManager());
		rb=PhysicsFactory.createBoxBody(this.mPhysicsWorld, r1, BodyDef.BodyType.StaticBody,sensor );
		rb.setUserData("before");
		// When the left loop is larger, the end sensor is shifted down by rad2. An extra "out"
		// sensor then covers the upper left part.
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
		tX=new float[(int)(180/detail+1)*2];
		tY=new float[(int)(180/detail+1)*2];

		tc=0;
		// Centre of the left circle: y-2r+rad2. Its top meets the right loop's top at y-2r. Its
		// bottom, y-2r+2*rad2, lands on y only when rad2 equals r.
		yM=yM-r+rad2;
	
		// The range 180..360 again gives 37 angles and 74 entries. The half circle runs from the
		// bottom of the left circle, around its left side, to the shared top.
		for (int i=180 ; i<=(360) ;i=i+detail){
			tX[tc]=(int) (xM+rad2*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+rad2*Math.sin(Math.toRadians(i-90)));
			tc++;
			tX[tc]=(int) (xM+(rad2+W)*Math.cos(Math.toRadians(i-90)));
			tY[tc]=(int) (yM+(rad2+W)*Math.sin(Math.toRadians(i-90)));
			tc++;
		}
			len = (int) tX.length;

		for (int ii=0; ii < len ; ii=ii+box2ddetail){  
			if (ii>0){
				Line line=null;
				line = new Line(tX[ii-box2ddetail],tY[ii-box2ddetail], tX[ii],tY[ii], 1, this.getVertexBufferObjectManager());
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
		SegmentBatch.attachChild(mes3);
		SegmentBatch.sortChildren();
		mes3.setZIndex(-1);
		int newi;
		if (level.loopstars[segment]>0){
			// Integer spacing in degrees. For example, 4 stars gives a=90, at i=0, 90, 180 and
			// 270.
			int a=(int) Math.floor(360/(level.loopstars[segment]));

			for (int i=0; i<360; i=i+a){
				newi=(int) (i-90);
				int xx=0;
				int yy=0;
				// Angles below 180 lie on the right circle, the rest on the left one. Each star is
				// pulled in by half its width from the radius.
				if (i<180){
					yM=y-r;
					xx=(int) (xM+(r-StarTextureRegion.getWidth()/2)*Math.cos(Math.toRadians(newi)));
					yy=(int) (yM+(r-StarTextureRegion.getWidth()/2)*Math.sin(Math.toRadians(newi)));
				}else{
					yM=y-r*2+rad2;
					xx=(int) (xM+(rad2-StarTextureRegion.getWidth()/2)*Math.cos(Math.toRadians(newi)));
					yy=(int) (yM+(rad2-StarTextureRegion.getWidth()/2)*Math.sin(Math.toRadians(newi)));
				}
				// Positions are top-left corners, so half the size is subtracted to centre the
				// star on (xx, yy).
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
			// The tag must exist and have at least one child node, otherwise this throws a
			// NullPointerException. Only the first match and its first child are read.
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
		 tire2 = PhysicsFactory.createCircleBody(this.mPhysicsWorld, s2, BodyDef.BodyType.DynamicBody, CarFixtureDef);
		 // Bullet mode uses continuous collision so the fast car does not pass through the thin
		 // line walls.
		 tire2.setBullet(true);
		 tire2.setUserData("car");
		 pScene.attachChild(s2);
		 s2.setZIndex(101);
		 pScene.sortChildren();
		 // Copies the body's position and rotation onto the sprite every step.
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
		  IBitmapTextureAtlasSource baseTexture=new EmptyBitmapTextureAtlasSource(width,height);
		  // The decorator draws when the texture is loaded, not when this method runs.
		  IBitmapTextureAtlasSource decoratedTexture=new BaseBitmapTextureAtlasSourceDecorator(baseTexture){
			@Override
			protected void onDecorateBitmap(Canvas pCanvas) throws Exception {
				final int textureWidth=width;
				final int textureHeight=height;
				 mPaint.setAntiAlias(true);         
				 mPaint.setDither(true);            
				//Bitmap to draw to
				 Bitmap bitmap = Bitmap.createBitmap(textureWidth, textureHeight, Bitmap.Config.ARGB_8888);  
				 Canvas canvas = new Canvas(bitmap);;
				//Bitmap with the mask
				 Bitmap alphamask=BitmapFactory.decodeStream(getAssets().open(file));
				 //Create Hue
				 if (hue==0){
					 float hsvcol[]={0,0,0};
					 // hsvcol[0] receives the hue in degrees, 0..360.
					 Color.RGBToHSV(level.Color1[0],level.Color1[1],level.Color1[2], hsvcol);

					 mPaint.setColorFilter(ColorFilterGenerator.adjustHue(hsvcol[0], level.Color1[0], level.Color1[1], level.Color1[2]));
				 }
				 canvas.drawBitmap(alphamask,0, 0, mPaint);
				 // The mask bitmap fills the whole atlas area as a repeating tile.
				 BitmapShader b=new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

				 mPaint.setShader(b);
				 pCanvas.drawRect(0, 0, width, height, mPaint);
				
			 }
			@Override
			public BaseBitmapTextureAtlasSourceDecorator deepCopy() {
				// Copying this source always throws.
				throw new IModifier.DeepCopyNotSupportedException();
			 }
	     };
			return decoratedTexture;
	}
}
