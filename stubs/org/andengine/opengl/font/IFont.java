// Stand-in for AndEngine's IFont: the metrics a text entity measures itself with.
package org.andengine.opengl.font;

public interface IFont {
	float getLineHeight();

	float getAdvance(char pCharacter);

	void load();
}
