/*
 * Checks the stroke-analysis math on plain values without Robolectric: the racket-head speed
 * factor, the PUK kernel, the mean and variance over HitDetector's window, that FeatureExtract's
 * stored features match a fresh extraction, and StrokeStruct coherency on all-zero samples.
 */
package com.garvefen.mobiyy.blueyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garvefen.mobiyy.struct.FeatureExtract;

import org.junit.Test;

/** The rules the stroke analysis of a sync rests on, on plain input. */
public class StrokeRulesTest {

	@Test
	public void geometryKernelAndWindowStatistics() {
		// shoulder to hand 0.648 m, shoulder to racket head 1.125 m: the racket head moves 2.737 times the hand
		assertEquals(2.7369f, BadmintonPara.vel_calculate(1f), 0.001f);
		// Pearson VII at Euclidean distance 5 from the support vector
		SvmStruct puk = new SvmStruct(new float[][] { { 0, 0 } }, new float[] { 1 }, 0, SvmStruct.KernelType.PUK);
		// One support vector at the origin with weight 1 and bias 0; the input lies at sqrt(9 +
		// 16) = 5 from it.
		assertEquals(0.11753f, puk.predict(new float[] { 3, 4 }), 0.0001f);

		HitDetector detector = new HitDetector();
		// Feeds the sample index as the first value, one per filter coefficient.
		for (int i = 0; i < HitDetector.COEF_LOWPASS_FILTER_FS400_FC40.length; i++) {
			detector.detect(i, 0, 0);
		}
		// the window holds 0..100
		assertEquals(50f, detector.mean_cal(), 0.001f);
		// The population variance of 0..100 is (101² − 1) / 12 = 850, so var_cal divides by the
		// count and not by count − 1.
		assertEquals(850f, detector.var_cal(), 0.01f);
	}

	@Test
	public void strokeFiguresKeepTheirFeaturesAndSurviveCoincidentPeaks() {
		FeatureExtract extract = new FeatureExtract();
		float[] still = { 0, 0, 9.81f, 1, 0, 0, 0 };
		extract.fillInData(still, still, still, still, still, 5, 2, 1, 1);
		assertArrayEquals(extract.extractFeatures(), extract.getFeatures(), 0f);

		// all-zero samples put both peaks at the first sample
		new StrokeStruct(100).updateAll();
		// Fully qualified because this package has its own StrokeStruct, used unqualified above.
		com.garvefen.mobiyy.struct.StrokeStruct stroke = new com.garvefen.mobiyy.struct.StrokeStruct(100);
		stroke.updateAll();
		assertEquals(100f, stroke.getCoherency(), 0f);
	}
}
