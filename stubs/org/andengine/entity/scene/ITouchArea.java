// Stand-in for AndEngine's ITouchArea: something a scene can hit-test and hand touches to.
package org.andengine.entity.scene;

import org.andengine.input.touch.TouchEvent;

public interface ITouchArea {
	boolean contains(float pSceneX, float pSceneY);

	float[] convertSceneToLocalCoordinates(float pSceneX, float pSceneY);

	boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
