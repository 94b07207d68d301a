// Stand-in for AndEngine's IFont: the metrics a text entity measures itself with.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public interface IFont {
	ITexture getTexture();

	float getLineHeight();

	float getAdvance(char pCharacter);

	void load();

	void unload();
}
