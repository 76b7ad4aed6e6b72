package com.garvefen.mobiyy.struct;

/**
 * Axis rotations by a unit quaternion q0..q3 (q0 the scalar part), as FeatureExtract has them.
 */
public class Euler {

	/** The earth z axis in object coordinates. */
	public static void getEarthToObjectZ(float[] q, float[] out) {
		out[0] = 2 * (q[1] * q[3] - q[0] * q[2]);
		out[1] = 2 * (q[0] * q[1] + q[2] * q[3]);
		out[2] = q[0] * q[0] - q[1] * q[1] - q[2] * q[2] + q[3] * q[3];
	}

	/** The object z axis in earth coordinates. */
	public static void getObjectToEarthZ(float[] q, float[] out) {
		out[0] = 2 * (q[1] * q[3] + q[0] * q[2]);
		out[1] = 2 * (q[2] * q[3] - q[0] * q[1]);
		out[2] = q[0] * q[0] - q[1] * q[1] - q[2] * q[2] + q[3] * q[3];
	}

	/** The angle between two vectors, in radians. */
	public static double getAngleBetween(float[] a, float[] b) {
		double dot = 0, na = 0, nb = 0;
		for (int i = 0; i < 3; i++) {
			dot += a[i] * b[i];
			na += a[i] * a[i];
			nb += b[i] * b[i];
		}
		return Math.acos(Math.max(-1, Math.min(1, dot / Math.sqrt(na * nb))));
	}
}
