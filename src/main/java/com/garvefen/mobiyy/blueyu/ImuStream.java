/*
 * Ring of preallocated ImuSample slots: put copies into slot ++tail modulo the length, popTail(i)
 * returns the sample i places before the newest, and popHead(i) returns the one i places after the
 * oldest. Returned slots are overwritten by later puts.
 */
package com.garvefen.mobiyy.blueyu;

class ImuStream {
  ImuSample[] sample;
  int tail;

  public ImuStream(int length) {
    sample = new ImuSample[length];
    for (int i=0; i<length; ++i)
      sample[i] = new ImuSample();
    tail = 0;
  }

  public final void put(ImuSample S) {
    sample[++tail%sample.length].set(S);
  }

  public final ImuSample popTail(int i) {
      return sample[(sample.length+tail-i)%sample.length];
  }

  public final ImuSample popHead(int i) {
      return sample[(tail+1+i)%sample.length];
  }

}
