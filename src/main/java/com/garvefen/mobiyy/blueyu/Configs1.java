package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct, made by the project: the support vectors of classifiers 5 to 8
 * in the normalised feature space, one a classifier: the features of that StrokeType's swing
 * shape (sensor.PlaySession) at strength 1.
 */
class Configs1 {
	static float[][] svm5 = {{2.19822f, -0.844878f, 0.0502173f, 0.342736f, 0.523341f, 0.946173f}};
	static float[][] svm6 = {{-1.81647f, -0.844878f, 0.0502173f, -0.726885f, -0.391238f, -0.0605321f}};
	static float[][] svm7 = {{1.64054f, -0.724764f, 1.54612f, 1.67986f, 0.6402f, 0.687438f}};
	static float[][] svm8 = {{1.64054f, -0.724764f, 1.54612f, -2.06401f, -0.508096f, 0.198203f}};
}
