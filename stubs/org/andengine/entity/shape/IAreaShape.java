// Stand-in for AndEngine's IAreaShape: a shape with a width and height that can take touches.
package org.andengine.entity.shape;

import org.andengine.entity.scene.ITouchArea;

public interface IAreaShape extends IShape, ITouchArea {
	float getWidth();

	float getHeight();

	float getWidthScaled();

	float getHeightScaled();
}
