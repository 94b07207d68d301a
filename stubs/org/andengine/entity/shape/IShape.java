// Stand-in for AndEngine's IShape: an entity with culling and collision checks.
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;

public interface IShape extends IEntity {

	void setCullingEnabled(boolean pCullingEnabled);

	boolean isCulled(Camera pCamera);

	boolean collidesWith(IShape pOtherShape);
}
