// Stand-in for AndEngine's IBackground: a scene background that can run colour modifiers.
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.modifier.IModifier;

public interface IBackground extends IUpdateHandler {
	void setColor(float pRed, float pGreen, float pBlue);

	void registerBackgroundModifier(IModifier<IBackground> pBackgroundModifier);
}
