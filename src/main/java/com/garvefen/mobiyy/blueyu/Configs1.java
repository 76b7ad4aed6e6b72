package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct: the support vectors of classifiers 5 to 8, in the normalised feature space (one a classifier).
 */
class Configs1 {
	static float[][] svm5 = {{0f, 0f, 0f, 0f, 1f, 0f}};
	static float[][] svm6 = {{0f, 0f, 0f, 0f, 0f, 1f}};
	static float[][] svm7 = {{2f, 0f, 0f, 0f, 0f, 0f}};
	static float[][] svm8 = {{0f, 2f, 0f, 0f, 0f, 0f}};
}
