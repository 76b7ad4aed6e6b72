/*
 * Holds one reading as a four-element quat array and four three-element arrays; set copies each
 * element from another sample into this one's own arrays, so neither shares the other's arrays.
 */
package com.garvefen.mobiyy.blueyu;

class ImuSample {
  float[] quat;
  float[] a;
  float[] rawA;
  float[] rawG;
  float[] rawM;

  public ImuSample() {
    quat = new float[4];
    a = new float[3];
    rawA = new float[3];
    rawG = new float[3];
    rawM = new float[3];
  }

  public final void set(ImuSample S) {
    for (int i=0; i<4; ++i)
      quat[i] = S.quat[i];
    for (int i=0; i<3; ++i) {
      a[i] = S.a[i];
      rawA[i] = S.rawA[i];
      rawG[i] = S.rawG[i];
      rawM[i] = S.rawM[i];
    }
  }

}
