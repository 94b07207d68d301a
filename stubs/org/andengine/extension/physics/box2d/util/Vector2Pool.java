// Stand-in for AndEngine's Box2D Vector2Pool: hands out and takes back Vector2 instances.
package org.andengine.extension.physics.box2d.util;

import java.util.ArrayDeque;

import com.badlogic.gdx.math.Vector2;

public final class Vector2Pool {
	private static final ArrayDeque<Vector2> POOL = new ArrayDeque<>();

	private Vector2Pool() {
	}

	public static Vector2 obtain() {
		final Vector2 vector = POOL.poll();
		return vector != null ? vector : new Vector2();
	}

	public static Vector2 obtain(final float pX, final float pY) {
		return obtain().set(pX, pY);
	}

	public static void recycle(final Vector2 pVector) {
		POOL.push(pVector);
	}
}
