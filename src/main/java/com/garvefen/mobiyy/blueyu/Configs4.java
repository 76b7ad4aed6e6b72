package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct, made by the project: the alpha of each classifier's support
 * vector. Negative and large against the biases, so the classifier whose support vector lies
 * nearest the sample gives it the highest margin.
 */
class Configs4 {
	static float[] alpha1 = {-100f};
	static float[] alpha2 = {-100f};
	static float[] alpha3 = {-100f};
	static float[] alpha4 = {-100f};
	static float[] alpha5 = {-100f};
	static float[] alpha6 = {-100f};
	static float[] alpha7 = {-100f};
	static float[] alpha8 = {-100f};
	static float[] alpha9 = {-100f};
	static float[] alpha10 = {-100f};
	static float[] alpha11 = {-100f};
	static float[] alpha12 = {-100f};
	static float[] alpha13 = {-100f};
	static float[] alpha14 = {-100f};
}
