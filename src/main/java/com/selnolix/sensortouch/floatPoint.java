/*
 * A plain mutable pair of float x and y coordinates.
 */
package com.selnolix.sensortouch;

public class floatPoint {
	public float x;
	public float y;

	public floatPoint() {
	}

	public floatPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
