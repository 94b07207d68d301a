/*
 * A Sprite with an extra public int field oX; the DrawType argument is accepted but not handed to
 * the Sprite constructor.
 */
package de.ixnevio.candyracer;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class BackgroundSprite extends Sprite {

	
	public int oX;
	
	public BackgroundSprite(float pX, float pY, float pWidth,
			float pHeight, ITextureRegion pTextureRegion,
			VertexBufferObjectManager vertexBufferObjectManager, DrawType dynamic) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				vertexBufferObjectManager);
		
	}
	
}
