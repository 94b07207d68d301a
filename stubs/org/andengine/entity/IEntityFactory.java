// Stand-in for AndEngine's IEntityFactory: creates an entity at a position.
package org.andengine.entity;

public interface IEntityFactory<T extends IEntity> {
	T create(float pX, float pY);
}
