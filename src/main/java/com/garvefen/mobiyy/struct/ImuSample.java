/*
 * Holds one sample as a four-element quat array and four three-element arrays. set copies each
 * element of another sample into these existing arrays, so no arrays are shared between samples.
 */
package com.garvefen.mobiyy.struct;

public class ImuSample {
    public float[] quat = new float[4];
    public float[] a = new float[3];
    float[] rawA = new float[3];
    float[] rawG = new float[3];
    float[] rawM = new float[3];

    public final void set(ImuSample sample){
        for(int i=0; i<4; i++)
            quat[i] = sample.quat[i];
        for(int j=0; j<3; j++) {
            a[j] = sample.a[j];
            rawA[j] = sample.rawA[j];
            rawG[j] = sample.rawG[j];
            rawM[j] = sample.rawM[j];
        }
    }
}
