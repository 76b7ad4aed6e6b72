package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct: the support vectors of classifiers 9 to 12, in the normalised feature space (one a classifier).
 */
class Configs2 {
	static float[][] svm9 = {{0f, 0f, 2f, 0f, 0f, 0f}};
	static float[][] svm10 = {{0f, 0f, 0f, 2f, 0f, 0f}};
	static float[][] svm11 = {{0f, 0f, 0f, 0f, 2f, 0f}};
	static float[][] svm12 = {{0f, 0f, 0f, 0f, 0f, 2f}};
}
