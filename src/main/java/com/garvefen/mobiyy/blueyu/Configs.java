package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct: the support vectors of classifiers 1 to 4, in the normalised feature space (one a classifier).
 */
class Configs {
	static float[][] svm1 = {{1f, 0f, 0f, 0f, 0f, 0f}};
	static float[][] svm2 = {{0f, 1f, 0f, 0f, 0f, 0f}};
	static float[][] svm3 = {{0f, 0f, 1f, 0f, 0f, 0f}};
	static float[][] svm4 = {{0f, 0f, 0f, 1f, 0f, 0f}};
}
