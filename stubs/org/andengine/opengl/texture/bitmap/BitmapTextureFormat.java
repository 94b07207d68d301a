// Stand-in for AndEngine's BitmapTextureFormat: the pixel format hint, which has no effect here.
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
	RGBA_8888, RGB_565
}
