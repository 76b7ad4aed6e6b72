package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct, made by the project: the support vectors of classifiers 1 to 4
 * in the normalised feature space, one a classifier: the features of that StrokeType's swing
 * shape (sensor.PlaySession) at strength 1.
 */
class Configs {
	static float[][] svm1 = {{0.872008f, -0.732748f, 1.8453f, 1.67986f, 0.657835f, 1.92649f}};
	static float[][] svm2 = {{-0.325172f, -0.732748f, 1.8453f, -2.06401f, -0.525732f, -1.04085f}};
	static float[][] svm3 = {{2.1337f, -0.717562f, 0.947757f, 0.898572f, 0.943088f, 1.25775f}};
	static float[][] svm4 = {{1.61221f, -0.717562f, 0.947757f, -1.28272f, -0.810985f, -0.372106f}};
}
