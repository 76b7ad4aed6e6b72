/*
 * Combines fourteen SVM classifiers into one multi-class predictor. newInstance builds each
 * classifier from Configs support vectors and alpha weights, with its own bias and the PUK kernel.
 * predict rescales a feature vector of up to six values, then returns the 1-based index of the
 * classifier whose negated predict output is largest.
 */
package com.garvefen.mobiyy.blueyu;

import com.garvefen.mobiyy.util.MyLog;

public class MultiSvmStruct {
	
	SvmStruct [] svmClassifier;
	int k;
	/**
	 * Per-feature offset and multiplier: predict maps feature i to (x[i]+shift[i])*scaleF[i], so
	 * an input longer than six values indexes past these arrays.
	 */
	float [] shift = {0.082284f, -74.627f, 0.03357f, -0.096071f, 0.038638f, 0.23533f}, 
			scaleF = {2.3197f, 0.02267f, 1.4959f, 1.9993f, 1.7095f, 1.8817f};

	public static MultiSvmStruct newInstance(){
		// Slot j gets svm(j+1), alpha(j+1) and b(j+1) from the lists below; the array length
		// becomes k, so all fourteen run in predict.
		SvmStruct [] classifier = new SvmStruct[14];
		float [][] sv1 = Configs.svm1,
			   	sv2 = Configs.svm2,
			   	sv3 = Configs.svm3,
			   	sv4 = Configs.svm4,
			   	sv5 = Configs.svm5,
				sv6 = Configs.svm6,
				sv7 = Configs.svm7,
				sv8 = Configs.svm8,
				sv9 = Configs.svm9,
				sv10 = Configs.svm10,
				sv11 = Configs.svm11,
				sv12 = Configs.svm12,
				sv13 = Configs.svm13,
				sv14 = Configs.svm14;

		float b1 = 0.872727f,
			  b2 = 0.881269f,
			  b3 = 0.886185f,
			  b4 = 0.931108f,
			  b5 = 0.889867f,
			  b6 = 1.02377f,
			  b7 = 0.999069f,
			  b8 = 0.517734f,
			  b9 = 0.789397f,
			  b10 = 0.928935f,
			  b11= 0.919798f,
			  b12= 0.717587f,
			  b13= 0.963465f,
			  b14= 0.76472f;

		float [] alpha1 = Configs.alpha1,
		   	   alpha2 = Configs.alpha2,
			   alpha3 = Configs.alpha3,
			   alpha4 = Configs.alpha4,
			   alpha5 = Configs.alpha5,
			   alpha6 = Configs.alpha6,
			   alpha7 = Configs.alpha7,
			   alpha8 = Configs.alpha8,
			   alpha9 = Configs.alpha9,
			   alpha10 = Configs.alpha10,
			   alpha11 = Configs.alpha11,
			   alpha12 = Configs.alpha12,
			   alpha13 = Configs.alpha13,
			   alpha14 = Configs.alpha14;

			  classifier[0]= new SvmStruct(sv1,alpha1,b1,SvmStruct.KernelType.PUK);
			  classifier[1]= new SvmStruct(sv2,alpha2,b2,SvmStruct.KernelType.PUK);
			  classifier[2]= new SvmStruct(sv3,alpha3,b3,SvmStruct.KernelType.PUK);
			  classifier[3]= new SvmStruct(sv4,alpha4,b4,SvmStruct.KernelType.PUK);
			  classifier[4]= new SvmStruct(sv5,alpha5,b5,SvmStruct.KernelType.PUK);
			  classifier[5]= new SvmStruct(sv6,alpha6,b6,SvmStruct.KernelType.PUK);
			  classifier[6]= new SvmStruct(sv7,alpha7,b7,SvmStruct.KernelType.PUK);
			  classifier[7]= new SvmStruct(sv8,alpha8,b8,SvmStruct.KernelType.PUK);
			  classifier[8]= new SvmStruct(sv9,alpha9,b9,SvmStruct.KernelType.PUK);
				classifier[9]= new SvmStruct(sv10,alpha10,b10,SvmStruct.KernelType.PUK);
				classifier[10]= new SvmStruct(sv11,alpha11,b11,SvmStruct.KernelType.PUK);
				classifier[11]= new SvmStruct(sv12,alpha12,b12,SvmStruct.KernelType.PUK);
				classifier[12]= new SvmStruct(sv13,alpha13,b13,SvmStruct.KernelType.PUK);
				classifier[13]= new SvmStruct(sv14,alpha14,b14,SvmStruct.KernelType.PUK);

		return new MultiSvmStruct(classifier.length,classifier);
		
	}
	
	/**
	 * k must not exceed svmClassifier.length, or predict goes out of bounds.
	 */
	public MultiSvmStruct(int k, SvmStruct[] svmClassifier){

		this.k = k;
		this.svmClassifier = svmClassifier;
	}

	public int predict(float[] x){
		for (int i=0;i<x.length;i++){
			// Scales in place, overwriting the caller's array; e.g. 1 in slot 0 becomes
			// (1+0.082284)*2.3197 ≈ 2.511, so passing the same array twice scales it twice.
			x[i] = (x[i]+shift[i])*scaleF[i];
		}

		int svmClass = 0;
		float margin_max = Float.NEGATIVE_INFINITY;

		for (int i = 0; i<k; i++){
			// Each classifier's predict output is negated, so the classifier with the lowest raw
			// output wins; the strict > keeps the earlier classifier on ties.
			float margin = - svmClassifier[i].predict(x);
			MyLog.e("margin",""+margin);
			if (margin>margin_max) {
				margin_max = margin;
				// Classes are numbered from 1; 0 comes back only if no margin beats negative
				// infinity, as when k is 0 or every margin is NaN.
				svmClass = i + 1;
			}
		}
		
		return svmClass;
	}

}
