/*
 * Computes one SVM decision value: bias plus the sum of alpha[i]·K(sv[i], sample) over the support
 * vectors. Only the LINEAR and PUK kernels compute a kernel. Every other kind returns 0. kfun is a
 * scratch buffer sized to sv.length on the first predict call and reused afterwards. PUK uses
 * fixed omega and sigma rather than values stored with the model.
 */
package com.garvefen.mobiyy.blueyu;

class SvmStruct {
    enum KernelType {
        LINEAR,     //线性
        QUADRATIC,  //二次多项式
        POLYNOMIAL, //多项式
        RBF,        //RBFSVM, sigma-width of the gaussian
        PUK         //Pearson VII通用核函数PUK
    }

    /**
     * Each row of sv is one support vector, and alpha[i] weights row i, so both need the same
     * length.
     */
    float[][] sv;
    float[] alpha;
    float bias;
    private float[] kfun;
    // for multi-class
    int d;
    int n;
    /**
     * The constructor always overwrites this PUK default.
     */
    KernelType kernel = KernelType.PUK;

    public SvmStruct(float[][] sv, float[] alpha, float bias, KernelType kernel) {
        super();
        this.sv = sv;
        this.alpha = alpha;
        this.bias = bias;
        this.kernel = kernel;
    }

    public float predict(float[] sample) {
        float output;
        float omega = 0.3f, sigma = 0.85f;      //symmetric Pearson functrion (used for omega<1): Puk(xi, xj) = [ 1 + (2*||xi-xj||*sqrt(2^(1/w)-1)) /  (sigma))^2]^(-w).
        if (kfun == null)
            kfun = new float[sv.length];

        // QUADRATIC, POLYNOMIAL and RBF fall through to default and yield 0.
        switch (kernel) {
            case LINEAR:
                for (int i = 0; i < sv.length; i++) {
                    kfun[i] = 0;
                    // sample must have at least as many entries as each support vector.
                    for (int k = 0; k < sv[i].length; k++)
                        kfun[i] += sv[i][k] * sample[k];
                }

                output = bias;
                for (int i = 0; i < kfun.length; i++)
                    output += (kfun[i] * alpha[i]);
                break;

            case PUK:
                for (int i = 0; i < sv.length; i++) {
                    float temp_sum = 0;
                    for (int k = 0; k < sv[i].length; k++)
                        temp_sum += (sv[i][k]-sample[k])*(sv[i][k]-sample[k]);
                    temp_sum = (float)Math.sqrt(temp_sum);

                    // With omega 0.3 and sigma 0.85 the distance is scaled by about 7.09; e.g.
                    // distance 0.1 gives 0.709, then (0.503+1)^-0.3 ≈ 0.885, while distance 0
                    // gives kernel 1.
                    temp_sum = (float)(2*temp_sum*Math.sqrt(Math.pow(2,1/omega)-1)/sigma);
                    temp_sum = (float)(1.0/Math.pow((temp_sum*temp_sum + 1.0f), omega));
                    kfun[i] = temp_sum;
                }

                output = bias;
                for(int i = 0; i < kfun.length; i++)
                    output += (kfun[i]*alpha[i]);
                break;

            default:
                output = 0;
                break;
        }

        return output;
    }
}
