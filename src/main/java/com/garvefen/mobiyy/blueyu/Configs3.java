package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct: the support vectors of classifiers 13 to 14, in the normalised feature space (one a classifier).
 */
class Configs3 {
	static float[][] svm13 = {{3f, 0f, 0f, 0f, 0f, 0f}};
	static float[][] svm14 = {{0f, 3f, 0f, 0f, 0f, 0f}};
}
