// Stand-in for AndEngine's SpriteBatch: a plain shape whose children update as usual; submit() does nothing.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteBatch extends Shape {
	public SpriteBatch(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(0, 0);
	}

	public void submit() {
	}
}
