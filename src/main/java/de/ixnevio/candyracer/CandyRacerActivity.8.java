package de.ixnevio.candyracer;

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
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.opengl.texture.atlas.bitmap.source.EmptyBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.decorator.BaseBitmapTextureAtlasSourceDecorator;
import org.andengine.ui.activity.SimpleBaseGameActivity;
import org.andengine.util.modifier.IModifier;

public class CandyRacerActivity extends SimpleBaseGameActivity implements IOnSceneTouchListener {
    
	LevelObject level;

	private Rectangle rec;

	/**
	 * Builds a texture source of width x height whose pixels are painted into an offscreen bitmap
	 * by the decorator below. The level field is read only when the atlas decorates the bitmap, so
	 * the level values at that moment are what get drawn.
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
				// segmentsDeko 1, 4 and 5 divide by nStripes (or nStripes*2) in int arithmetic, so
				// nStripes must be at least 1 there or an ArithmeticException is thrown.
				final int nStripes = level.numStripes;
				final int Width = width;
				final int Height = height;
				// mPaint carries its color, shader and xfermode from one step to the next. Each
				// branch must set or clear them before drawing, and reset() also turns
				// anti-aliasing and dithering back off.
				mPaint.setAntiAlias(true);
				mPaint.setDither(true);
				// A new ARGB_8888 bitmap starts fully transparent, so a segmentsDeko of 0 or one
				// outside 1 to 7 leaves only the optional deko overlay.
				Bitmap source = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(source);
				PorterDuffXfermode m;
				LinearGradient f;

				if(level.segmentsDeko != 0){
					
					if(level.segmentsDeko == 1){ 
						
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						float[] stripeVert = new float[nStripes * 6 * 2];
						int p = 0;
						// Integer division, e.g. Width 256 and nStripes 3 give 256/3 = 85, so dx =
						// 170. Starting at -Width lets the slanted stripes also cover the left
						// part of the tile.
						float x1 = -Width,y1 = Height,y2 = 0f,dx = 2 * (Width/nStripes);
						float obere_x = dx/2;
						// Every vertex gets Color2. The array matches stripeVert's length, which
						// is more than the one color per vertex that drawVertices reads.
						int[] verticesColors = new int[nStripes*6*2];
						int size = verticesColors.length;
						for (int i = 0; i < size; ++i)
						{
							verticesColors[i] = Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]);
						}
						// Each stripe is a parallelogram made of two triangles (6 vertices, 12
						// floats). Its bottom edge at y = Height is shifted right by Width at the
						// top, y = 0.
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
						// MULTIPLY with a gradient from grey at the bottom to white at 12.5%
						// height darkens the lower part. CLAMP keeps the top 12.5% white, which
						// multiplies to no change.
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);
						mPaint.setXfermode(m);
						f = new LinearGradient(0f,Height,0f,Height*0.125f,Color.rgb(150,150,150),Color.WHITE,Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, 0, Width, Height, mPaint);
						mPaint.setXfermode(null);
						mPaint.setColor(Color.WHITE);
						// Translucent white highlight drawn only between 8.75% and 40% of the
						// height. The gradient itself runs to Height, so only its more opaque
						// upper part shows.
						f = new LinearGradient(0f,Height*0.0875f,0f,Height,Color.argb(150, 255, 255, 255),Color.argb(25, 255, 255, 255),Shader.TileMode.CLAMP);
						mPaint.setShader(f);
						c.drawRect(0, Height*0.0875f, Width, Height*0.4f, mPaint);
					}else if (level.segmentsDeko == 2){
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						
						// Draws nStripes * nStripes dots of radius 2 at random spots, so each call
						// gives a different pattern.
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
								// A dot crossing the left or right edge is drawn again shifted by
								// Width, so the tile joins without seams when repeated
								// horizontally. Vertical edges are not wrapped.
								if(rX-rR < 0)c.drawCircle(Width+rX, rY, rR, mPaint);
								if(rX+rR > Width)c.drawCircle(rX-Width, rY, rR, mPaint);
							}
						}
						//wir malen noch das Strassenbild
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);		
						mPaint.setXfermode(m);	
						// A missing asset throws IOException, which leaves onDecorateBitmap
						// through its throws clause.
						Bitmap noise = BitmapFactory.decodeStream(CandyRacerActivity.this.getAssets().open("gfx/Noise.png"));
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
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						// Bars fill every other slot of width Width/(nStripes*2). For example,
						// Width 256 and nStripes 4 give bW 32 with bars at x = 0, 64, 128 and 192.
						// Pixels lost to the integer remainder stay Color1.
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
						mPaint.setColor(Color.rgb(level.Color1[0],level.Color1[1],level.Color1[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						bW = Width;
						// Same as segmentsDeko 4 but with horizontal bars stepping down by 2 * bH.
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
						// Unlike the other modes, 6 and 7 use Color2 as the base color.
						mPaint.setColor(Color.rgb(level.Color2[0],level.Color2[1],level.Color2[2]));
						c.drawRect(0, 0, Width, Height, mPaint);
						//wir malen noch das Strassenbild
						m = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);		
						mPaint.setXfermode(m);	
						Bitmap noise = BitmapFactory.decodeStream(CandyRacerActivity.this.getAssets().open("gfx/Noise.png"));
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
				// "none" means no overlay. A null dekofilename throws NullPointerException here.
				if(!level.dekofilename.equals("none")){	
					final String file = "gfx/deko/" + level.dekofilename;
					Bitmap noise = BitmapFactory.decodeStream(CandyRacerActivity.this.getAssets().open(file));
					BitmapShader bn = new BitmapShader(noise,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
					mPaint.setShader(bn);
					c.drawRect(0, 0, width, height,mPaint);	
					mPaint.setXfermode(null);
					mPaint.reset();
				}
				// Copies the finished offscreen bitmap onto the atlas canvas, using whatever paint
				// state the steps above left behind.
				BitmapShader b = new BitmapShader(source,Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
				mPaint.setShader(b);
				pCanvas.drawRect(0, 0, width, height,mPaint);
				
            }

			// Any attempt to deep-copy this source throws DeepCopyNotSupportedException.
			@Override
			public BaseBitmapTextureAtlasSourceDecorator deepCopy()
			{
				/* Let this source not be copied. */
				throw new IModifier.DeepCopyNotSupportedException();
			}
        };
		return segment;
	}
	
}
