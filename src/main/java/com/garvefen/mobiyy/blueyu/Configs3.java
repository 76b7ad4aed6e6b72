package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct, made by the project: the support vectors of classifiers 13 to 14
 * in the normalised feature space, one a classifier: the features of that StrokeType's swing
 * shape (sensor.PlaySession) at strength 1.
 */
class Configs3 {
	static float[][] svm13 = {{1.04866f, -1.05297f, -1.44568f, 0.475199f, 0.916787f, 2.09857f}};
	static float[][] svm14 = {{0.0773361f, -0.937751f, -0.548143f, -1.80812f, -1.38421f, -1.21293f}};
}
