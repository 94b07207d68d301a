// Stand-in for AndEngine's Box2D PhysicsFactory: makes fixture definitions and bodies from shapes.
package org.andengine.extension.physics.box2d;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.shape.IAreaShape;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public final class PhysicsFactory {
	/**
	 * AndEngine's default ratio is 32 pixels per metre, and its factory methods also have
	 * overloads that take a ratio; here every body is converted with the fixed 45.
	 */
	private static final float RATIO = PhysicsConstants.PIXEL_TO_METER_RATIO_DEFAULT;

	private PhysicsFactory() {
	}

	/** The elasticity becomes the fixture's restitution. */
	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity, final float pFriction) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		return fixtureDef;
	}

	/** A static body at the line's midpoint with an edge between the line's endpoints. */
	public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final Line pLine, final FixtureDef pFixtureDef) {
		final float x1 = pLine.getX1() / RATIO, y1 = pLine.getY1() / RATIO;
		final float x2 = pLine.getX2() / RATIO, y2 = pLine.getY2() / RATIO;
		final float centerX = (x1 + x2) / 2, centerY = (y1 + y2) / 2;
		final EdgeShape edge = new EdgeShape();
		edge.set(x1 - centerX, y1 - centerY, x2 - centerX, y2 - centerY);
		return createBody(pPhysicsWorld, BodyType.StaticBody, centerX, centerY, 0, edge, pFixtureDef);
	}

	/** A box at the shape's scene centre with its scaled half extents and its rotation. */
	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pShape.getSceneCenterCoordinates();
		final PolygonShape box = new PolygonShape();
		box.setAsBox(pShape.getWidthScaled() / 2 / RATIO, pShape.getHeightScaled() / 2 / RATIO);
		return createBody(pPhysicsWorld, pBodyType, center[0] / RATIO, center[1] / RATIO, pShape.getRotation(), box, pFixtureDef);
	}

	/** A circle at the shape's scene centre whose radius is half the scaled width. */
	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final IAreaShape pShape, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pShape.getSceneCenterCoordinates();
		final CircleShape circle = new CircleShape();
		circle.setRadius(pShape.getWidthScaled() / 2 / RATIO);
		return createBody(pPhysicsWorld, pBodyType, center[0] / RATIO, center[1] / RATIO, pShape.getRotation(), circle, pFixtureDef);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final BodyType pBodyType, final float pX, final float pY, final float pRotation, final Shape pShape, final FixtureDef pFixtureDef) {
		final BodyDef bodyDef = new BodyDef();
		bodyDef.type = pBodyType;
		bodyDef.position.set(pX, pY);
		bodyDef.angle = (float) Math.toRadians(pRotation);
		final Body body = pPhysicsWorld.createBody(bodyDef);
		final Shape previous = pFixtureDef.shape;
		pFixtureDef.shape = pShape;
		body.createFixture(pFixtureDef);
		pFixtureDef.shape = previous;
		pShape.dispose();
		return body;
	}
}
