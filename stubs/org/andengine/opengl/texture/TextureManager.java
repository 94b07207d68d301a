// Stand-in for AndEngine's TextureManager: an empty token passed to textures; nothing is uploaded.
package org.andengine.opengl.texture;

public class TextureManager {
}
