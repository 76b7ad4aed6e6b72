/*
 * Flags a jump when most of the last dura samples have every axis's magnitude below acclth. Each
 * detect call pushes one three-axis sample. Checking starts only after the first length calls and,
 * after a hit, pauses again for dura calls. The setters scale, clamp or replace the volatile
 * tunables that detect reads.
 */
package com.garvefen.mobiyy.blueyu;

public class JumpDetector {
	public volatile float acclth = 0.98100007f;
	public volatile float th = 0.9f;
	public volatile int dura = 20;

	StreamBufferFloat mSampleBufferX;
	StreamBufferFloat mSampleBufferY;
	StreamBufferFloat mSampleBufferZ;
    public int bufferLength;
    private int numberOfZeros;

	public JumpDetector(int length){
		numberOfZeros = length;
        bufferLength = length;
		mSampleBufferX = new StreamBufferFloat(bufferLength);
		mSampleBufferY = new StreamBufferFloat(bufferLength);
		mSampleBufferZ = new StreamBufferFloat(bufferLength);
	}

	private void clearAll(){
        for (int i = 0; i < bufferLength; i++) {
            mSampleBufferX.buffer.add(0f);
            mSampleBufferY.buffer.add(0f);
            mSampleBufferZ.buffer.add(0f);
        }
	}

	/**
	 * Scales the given value by 9.81, e.g. 0.1 gives 0.981.
	 */
	public void setJumpThresh(float x){
		acclth = x*9.81f;
	}
	public void setJumpRatio(float x){
		th = x;
	}
	public void setJumpDuration(int x){
		// Clamped to bufferLength so that the scan's start index, bufferLength-dura, never goes
		// negative.
		dura = x>bufferLength?bufferLength:x;
	}

	public boolean detect(float x, float y, float z) {
        // Once this reaches 0 without a jump, it stays 0 and the window is checked on every sample.
        numberOfZeros = numberOfZeros<=0?0:numberOfZeros-1;
        mSampleBufferX.push(x);
        mSampleBufferY.push(y);
        mSampleBufferZ.push(z);

        if (numberOfZeros == 0) {
            // count the recent samples where all three axes are near zero
            int n = 0;
            for (int i=bufferLength-dura; i<bufferLength; i++)
                if ((Math.abs(mSampleBufferX.get(i)) < acclth) && (Math.abs(mSampleBufferY.get(i)) < acclth) && (Math.abs(mSampleBufferZ.get(i)) < acclth))
                    n++;
            // With dura 20 and th 0.9, n/20 must exceed 0.9, so at least 19 of the 20 samples must
            // qualify; a hit resets the countdown to dura, so the window is next checked on the
            // 20th following call.
            if (((float) n / dura) > th) {
                numberOfZeros = dura;
                return true;
            }
        }
        return false;
	}

}
