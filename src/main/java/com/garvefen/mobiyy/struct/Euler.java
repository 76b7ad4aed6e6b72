/*
 * Static helpers over one shared FeatureExtract that copy its three-component results into arrays
 * the caller supplies.
 */
package com.garvefen.mobiyy.struct;

/**
 * Axis rotations by a unit quaternion q0..q3 (q0 the scalar part), through FeatureExtract's
 * rotation formulas.
 */
public class Euler {

	private static final FeatureExtract ROTATION = new FeatureExtract();

	/** The earth z axis in object coordinates. */
	public static void getEarthToObjectZ(float[] q, float[] out) {
		// Copies the first three values, so out must hold at least three.
		System.arraycopy(ROTATION.EarthToObject(q), 0, out, 0, 3);
	}

	/** The object z axis in earth coordinates. */
	public static void getObjectToEarthZ(float[] q, float[] out) {
		System.arraycopy(ROTATION.ObjectZToEarth(q), 0, out, 0, 3);
	}

	/** The angle between two vectors, in radians. */
	public static double getAngleBetween(float[] a, float[] b) {
		double cos = ROTATION.sumVector(ROTATION.vectorProduct(a, b)) / (ROTATION.norm(a) * ROTATION.norm(b));
		// Rounding can push the ratio just past ±1, where acos gives NaN; the clamp keeps parallel
		// vectors at 0 and opposite ones at π.
		return Math.acos(Math.max(-1, Math.min(1, cos)));
	}
}
