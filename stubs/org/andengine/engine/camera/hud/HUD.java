// Stand-in for AndEngine's HUD: a camera scene whose touch events already arrive in camera space.
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;
import org.andengine.input.touch.TouchEvent;

public class HUD extends CameraScene {
	@Override
	protected TouchEvent convertToCameraSpace(final TouchEvent pSceneTouchEvent) {
		return pSceneTouchEvent;
	}
}
