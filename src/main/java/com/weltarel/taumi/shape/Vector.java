package com.weltarel.taumi.shape;

/**
 * A point or a size on the screen.
 */
public class Vector {
	private float x;
	private float y;

	public Vector(float x, float y) {
		set(x, y);
	}

	/**
	 * Changes in place, so every holder of this vector sees the new values.
	 */
	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
