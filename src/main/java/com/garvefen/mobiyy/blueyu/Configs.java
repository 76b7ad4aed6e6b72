/*
 * Holds fourteen classifiers as package-private static arrays, paired by suffix. Each svmN is a
 * one-row matrix holding a single six-value support vector, and alphaN holds the one coefficient
 * that goes with it. Every alpha is -100, so the classifiers differ only in where their support
 * vector lies.
 */
package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct, made by the project. The support vectors of classifiers 1 to 14
 * lie in the normalised feature space, one a classifier: the features of that StrokeType's swing
 * shape (sensor.PlaySession) at strength 1. The alpha of each support vector is negative and
 * large against the biases, so the classifier whose support vector lies nearest the sample gives
 * it the highest margin.
 */
class Configs {
	/**
	 * Each row has six entries, one per normalised feature, and its length must match the feature
	 * vector it is compared against.
	 */
	static float[][] svm1 = {{0.872008f, -0.732748f, 1.8453f, 1.67986f, 0.657835f, 1.92649f}};
	static float[][] svm2 = {{-0.325172f, -0.732748f, 1.8453f, -2.06401f, -0.525732f, -1.04085f}};
	static float[][] svm3 = {{2.1337f, -0.717562f, 0.947757f, 0.898572f, 0.943088f, 1.25775f}};
	static float[][] svm4 = {{1.61221f, -0.717562f, 0.947757f, -1.28272f, -0.810985f, -0.372106f}};
	static float[][] svm5 = {{2.19822f, -0.844878f, 0.0502173f, 0.342736f, 0.523341f, 0.946173f}};
	static float[][] svm6 = {{-1.81647f, -0.844878f, 0.0502173f, -0.726885f, -0.391238f, -0.0605321f}};
	static float[][] svm7 = {{1.64054f, -0.724764f, 1.54612f, 1.67986f, 0.6402f, 0.687438f}};
	static float[][] svm8 = {{1.64054f, -0.724764f, 1.54612f, -2.06401f, -0.508096f, 0.198203f}};
	static float[][] svm9 = {{1.00106f, -1.00177f, -0.847323f, 0.673782f, 1.04904f, 1.52483f}};
	static float[][] svm10 = {{1.83407f, -1.00177f, -0.847323f, -1.05793f, -0.91694f, -0.639189f}};
	static float[][] svm11 = {{-0.431879f, -0.902061f, -0.248963f, 1.71793f, 0.673155f, -0.324634f}};
	static float[][] svm12 = {{-0.431879f, -0.902061f, -0.248963f, -2.10208f, -0.541051f, 1.21028f}};
	static float[][] svm13 = {{1.04866f, -1.05297f, -1.44568f, 0.475199f, 0.916787f, 2.09857f}};
	static float[][] svm14 = {{0.0773361f, -0.937751f, -0.548143f, -1.80812f, -1.38421f, -1.21293f}};

	/**
	 * One entry each, matching the single row of the svm array with the same number.
	 */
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
