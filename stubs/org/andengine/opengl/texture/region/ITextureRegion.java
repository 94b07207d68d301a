// Stand-in for AndEngine's ITextureRegion: a rectangle of a texture with its UV coordinates.
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();

	float getHeight();

	float getU();

	float getV();

	float getU2();

	float getV2();

	void set(float pTextureX, float pTextureY, float pWidth, float pHeight);
}
