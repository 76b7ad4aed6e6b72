/*
 * Flags a jump when, over the last dura positions of three per-axis windows, enough samples have
 * every axis magnitude below acclth. Each detect call pushes one value per axis. numberOfZeros
 * counts calls down until the windows are full, and after a reported jump it skips testing for
 * dura calls. The setters scale the threshold by 9.81 and cap the span at the window length.
 */
package com.garvefen.mobiyy.struct;

import com.garvefen.mobiyy.blueyu.StreamBufferFloat;

public class JumpDetector {
    /**
     * About 9.81 × 0.1, which is what setJumpThresh(0.1) produces.
     */
    public volatile float acclth = 0.98100007f;
    public volatile float th = 0.9f;
    public volatile int dura = 20;
    StreamBufferFloat mSampleBufferX;
    StreamBufferFloat mSampleBufferY;
    StreamBufferFloat mSampleBufferZ;




    private int numberOfZeros;
    public int bufferLength;
    public JumpDetector(int arrayLength){
        numberOfZeros = arrayLength;
        bufferLength = arrayLength;
        mSampleBufferX = new StreamBufferFloat(bufferLength);
        mSampleBufferY = new StreamBufferFloat(bufferLength);
        mSampleBufferZ = new StreamBufferFloat(bufferLength);

    }

    private void clearAll() {

        for (int i = 0; i < bufferLength; i++) {
            mSampleBufferX.buffer.add(0f);
            mSampleBufferY.buffer.add(0f);
            mSampleBufferZ.buffer.add(0f);
        }
    }

    public void setJumpThresh(float x){
        this.acclth = 9.81f * x;
    }

    public void setJumpRatio(float x){
        this.th = x;
    }
    public void setJumpDuration(int x){
        this.dura = (x > bufferLength)? bufferLength : x;
    }
    public boolean detect(float x, float y, float z){

        boolean bjump = false;
        // Decrements before the push and the test and stops at 0. Starting from arrayLength, the
        // first test runs on the arrayLength-th call.
        numberOfZeros = (numberOfZeros <= 0)? 0:numberOfZeros - 1;
        mSampleBufferX.push(x);
        mSampleBufferY.push(y);
        mSampleBufferZ.push(z);
        if(numberOfZeros == 0) {
            int zeroCount = 0;
            // count recent samples where all axes stay below the threshold
            for (int i = bufferLength-dura; i < bufferLength; i++) {
                if (Math.abs(mSampleBufferX.get(i)) < acclth && Math.abs(mSampleBufferY.get(i)) < acclth && Math.abs(mSampleBufferZ.get(i)) < acclth) {
                    zeroCount++;
                }
            }
            // The comparison is strict: with dura 20 and th 0.9, 19 of 20 (0.95) passes but 18 of
            // 20 (0.9) does not.
            if ((float) zeroCount/dura > th) {
                bjump = true;
                numberOfZeros = dura;
            }
        }
        return bjump;
    }

}
