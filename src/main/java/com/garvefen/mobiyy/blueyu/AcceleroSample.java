/*
 * Holds one three-axis acceleration sample as floats; set widens raw shorts or copies another
 * sample's values into this array.
 */
package com.garvefen.mobiyy.blueyu;

class AcceleroSample
{
	float acceleration[] = new float[3];

	public final void set(short ax, short ay, short az) {
		this.acceleration[0] = ax;
		this.acceleration[1] = ay;
		this.acceleration[2] = az;
	}
	
	public final void set(AcceleroSample s) {
		for (int i = 0; i < 3; i++) {
			this.acceleration[i] = s.acceleration[i];
		}
	}
}
