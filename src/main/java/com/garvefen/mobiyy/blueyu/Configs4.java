package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct: the alpha of each classifier's support vector. Negative, so a sample at a
 * classifier's support vector gives it the highest margin.
 */
class Configs4 {
	static float[] alpha1 = {-10f};
	static float[] alpha2 = {-10f};
	static float[] alpha3 = {-10f};
	static float[] alpha4 = {-10f};
	static float[] alpha5 = {-10f};
	static float[] alpha6 = {-10f};
	static float[] alpha7 = {-10f};
	static float[] alpha8 = {-10f};
	static float[] alpha9 = {-10f};
	static float[] alpha10 = {-10f};
	static float[] alpha11 = {-10f};
	static float[] alpha12 = {-10f};
	static float[] alpha13 = {-10f};
	static float[] alpha14 = {-10f};
}
