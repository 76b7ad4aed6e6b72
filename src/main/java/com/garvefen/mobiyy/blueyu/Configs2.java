package com.garvefen.mobiyy.blueyu;

/**
 * Model data of MultiSvmStruct, made by the project: the support vectors of classifiers 9 to 12
 * in the normalised feature space, one a classifier: the features of that StrokeType's swing
 * shape (sensor.PlaySession) at strength 1.
 */
class Configs2 {
	static float[][] svm9 = {{1.00106f, -1.00177f, -0.847323f, 0.673782f, 1.04904f, 1.52483f}};
	static float[][] svm10 = {{1.83407f, -1.00177f, -0.847323f, -1.05793f, -0.91694f, -0.639189f}};
	static float[][] svm11 = {{-0.431879f, -0.902061f, -0.248963f, 1.71793f, 0.673155f, -0.324634f}};
	static float[][] svm12 = {{-0.431879f, -0.902061f, -0.248963f, -2.10208f, -0.541051f, 1.21028f}};
}
