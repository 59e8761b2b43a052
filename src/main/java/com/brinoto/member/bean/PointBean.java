/*
 * Mutable x and y pair of floats; both start at 0 and change only through the setters.
 */
package com.brinoto.member.bean;

/**
 * A point of a chart, in view coordinates.
 */
public class PointBean {

	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

}
