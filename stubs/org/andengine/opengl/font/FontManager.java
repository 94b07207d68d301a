// Stand-in for AndEngine's FontManager: an empty token passed to fonts.
package org.andengine.opengl.font;

public class FontManager {
}
