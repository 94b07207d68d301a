// Stand-in for AndEngine's TextureRegion: a rectangle of a texture; set() moves and resizes it.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TextureRegion implements ITextureRegion {
	private final ITexture mTexture;
	private float mTextureX;
	private float mTextureY;
	private float mWidth;
	private float mHeight;

	public TextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pWidth, final float pHeight) {
		this.mTexture = pTexture;
		this.set(pTextureX, pTextureY, pWidth, pHeight);
	}

	public void set(final float pTextureX, final float pTextureY, final float pWidth, final float pHeight) {
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/**
	 * Returns the stored width; AndEngine's TextureRegion also applies a scale and swaps the sides
	 * when rotated.
	 */
	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	@Override
	public float getU() {
		return this.mTextureX / this.mTexture.getWidth();
	}

	@Override
	public float getV() {
		return this.mTextureY / this.mTexture.getHeight();
	}

	@Override
	public float getU2() {
		return (this.mTextureX + this.getWidth()) / this.mTexture.getWidth();
	}

	@Override
	public float getV2() {
		return (this.mTextureY + this.getHeight()) / this.mTexture.getHeight();
	}
}
