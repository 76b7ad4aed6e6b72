/*
 * Scores one sample with an SVM decision function: bias plus, for each support vector, its kernel
 * value times its alpha. Only the LINEAR case computes this sum; the other cases return 0. kfun is
 * a scratch buffer that is allocated on the first predict call and reused afterwards.
 */
package com.garvefen.mobiyy.struct;

class SvmStruct {

	int d;
	int n;

	float sv[][] ;
	float alpha[];
	float bias;

	enum KernelType {
		LINEAR,
		QUADRATIC,
		POLYNOMIAL,
		RBF
	}

	KernelType kernel = KernelType.LINEAR;

	private float[] kfun;

	public SvmStruct(float[][] sv, float[] alpha, float bias, KernelType kernel){
		this.sv = sv;
		this.alpha = alpha;
		this.bias = bias;
		this.kernel = kernel;
	}

	public float predict(float[] sample){

		float output = 0.0f;

		if(kfun == null){
			kfun = new float[sv.length];
		}

		switch (kernel){
			case LINEAR:

				// Each kernel value is the dot product of a support vector with the sample, so
				// sample needs at least as many entries as each support vector. For example, sv
				// {1,2} with sample {3,4} gives 11.
				for(int i = 0;i < sv.length;i++){
					kfun[i] = 0.0f;
					for(int k = 0; k < sv[i].length; k++){
						kfun[i] += sv[i][k] * sample[k];
					}
				}

				output = bias;
				for(int i = 0; i < kfun.length; i++){
					output += kfun[i] * alpha[i];
				}

				break;

			case QUADRATIC:
				break;

			case POLYNOMIAL:
				break;

			case RBF:
				break;

			default:
				break;
		}

		return output;
	}


}
