/*
 * Decides, one three-axis sample at a time, whether a hit occurred by comparing each axis's
 * windowed energy before and after FIR filtering. detect pushes each axis into its own sample
 * buffer and filters it with mFilter. It then pushes the squared filter output and the squared
 * centre sample into power buffers, whose sums give the energies. Only the Y-axis figures and the
 * overall magnitude decide the result. The buffers carry state from call to call, so one instance
 * should see one sample stream in order.
 */
package com.garvefen.mobiyy.blueyu;

public class HitDetector {
	public static final float[] COEF_HIGHPASS_FILTER_FS400_FC200 = {
		-0.00018157081f, 0.00012759079f, -0.00017115317f,
		0.00022352589f, -0.0002857445f, 0.00035885762f,
		-0.00044391677f, 0.0005419675f, -0.00065405207f,
		0.00078121515f, -0.0009244637f, 0.001084819f,
		-0.0012632011f, 0.0014604806f, -0.0016773676f,
		0.0019145613f, -0.0021726103f, 0.0024519942f,
		-0.0027530356f, 0.003075835f, -0.0034203923f,
		0.003786552f, -0.004174023f, 0.004582263f,
		-0.0050105234f, 0.0054578464f, -0.005923196f,
		0.006405314f, -0.0069026183f, 0.0074133878f,
		-0.007935938f, 0.008468217f, -0.009007794f,
		0.009552722f, -0.010100168f, 0.0106478045f,
		-0.011192843f, 0.011732564f, -0.012264138f,
		0.012784739f, -0.013291518f, 0.013781625f,
		-0.014252263f, 0.01470067f, -0.015124231f,
		0.0155203575f, -0.01588671f, 0.016220931f,
		-0.016521033f, 0.01678511f, -0.017011473f,
		0.017198712f, -0.017345592f, 0.017451182f,
		-0.017514821f, 0.017536096f, -0.017514821f,
		0.017451182f, -0.017345592f, 0.017198712f,
		-0.017011473f, 0.01678511f, -0.016521033f,
		0.016220931f, -0.01588671f, 0.0155203575f,
		-0.015124231f, 0.01470067f, -0.014252263f,
		0.013781625f, -0.013291518f, 0.012784739f,
		-0.012264138f, 0.011732564f, -0.011192843f,
		0.0106478045f, -0.010100168f, 0.009552722f,
		-0.009007794f, 0.008468217f, -0.007935938f,
		0.0074133878f, -0.0069026183f, 0.006405314f,
		-0.005923196f, 0.0054578464f, -0.0050105234f,
		0.004582263f, -0.004174023f, 0.003786552f,
		-0.0034203923f, 0.003075835f, -0.0027530356f,
		0.0024519942f, -0.0021726103f, 0.0019145613f,
		-0.0016773676f, 0.0014604806f, -0.0012632011f,
		0.001084819f, -0.0009244637f, 0.00078121515f,
		-0.00065405207f, 0.0005419675f, -0.00044391677f,
		0.00035885762f, -0.0002857445f, 0.00022352589f,
		-0.00017115317f, 0.00012759079f, -0.00018157081f,
	};

	public static final float[] COEF_LOWPASS_FILTER_FS400_FC60 = {
		-0.0003315903f, -0.0025596966f, -0.0004620072f,
		0.00027232125f, 0.0012772986f, 0.0014682019f,
		0.0005436354f, -0.0010197848f, -0.002122045f,
		-0.0017941912f, 1.4798961e-06f, 0.0021534057f,
		0.0030499503f, 0.0017562768f, -0.0011328266f,
		-0.0036683234f, -0.0038339123f, -0.001085011f,
		0.0029627802f, 0.0054240986f, 0.004150754f,
		-0.0004995338f, -0.005521869f, -0.007145777f,
		-0.0035907994f, 0.003262612f, 0.0087238755f,
		0.0084177535f, 0.001660741f, -0.007445927f,
		-0.012361119f, -0.008664554f, 0.0022601702f,
		0.013321847f, 0.016120985f, 0.0070548346f,
		-0.009138743f, -0.021436196f, -0.019624166f,
		-0.0021027052f, 0.021160912f, 0.033538133f,
		0.022478877f, -0.010302683f, -0.04623417f,
		-0.057917017f, -0.024346817f, 0.05513623f,
		0.15681055f, 0.24189372f, 0.27499613f,
		0.24189372f, 0.15681055f, 0.05513623f,
		-0.024346817f, -0.057917017f, -0.04623417f,
		-0.010302683f, 0.022478877f, 0.033538133f,
		0.021160912f, -0.0021027052f, -0.019624166f,
		-0.021436196f, -0.009138743f, 0.0070548346f,
		0.016120985f, 0.013321847f, 0.0022601702f,
		-0.008664554f, -0.012361119f, -0.007445927f,
		0.001660741f, 0.0084177535f, 0.0087238755f,
		0.003262612f, -0.0035907994f, -0.007145777f,
		-0.005521869f, -0.0004995338f, 0.004150754f,
		0.0054240986f, 0.0029627802f, -0.001085011f,
		-0.0038339123f, -0.0036683234f, -0.0011328266f,
		0.0017562768f, 0.0030499503f, 0.0021534057f,
		1.4798961e-06f, -0.0017941912f, -0.002122045f,
		-0.0010197848f, 0.0005436354f, 0.0014682019f,
		0.0012772986f, 0.00027232125f, -0.0004620072f,
		-0.0025596966f, -0.0003315903f,
	};

	public static final float[] COEF_LOWPASS_FILTER_FS400_FC40 = {
		-7.4674346e-05f, 0.0024835467f, 0.0011223399f,
		0.00082671194f, 0.00022057365f, -0.0006085807f,
		-0.0014236292f, -0.0019377463f, -0.0019077915f,
		-0.0012283367f, 2.4203894e-06f, 0.0014776809f,
		0.0027475476f, 0.0033470804f, 0.0029522432f,
		0.0015142437f, -0.00067539216f, -0.0030240926f,
		-0.0047859657f, -0.0052839313f, -0.004144923f,
		-0.0014731445f, 0.0021101327f, 0.005586356f,
		0.0078108874f, 0.007864029f, 0.0053847604f,
		0.00076931244f, -0.004828907f, -0.009770605f,
		-0.012356038f, -0.011371228f, -0.0065429904f,
		0.0012295041f, 0.00996488f, 0.017035669f,
		0.019872088f, 0.016756576f, 0.0074908994f,
		-0.0062711257f, -0.021159304f, -0.032711186f,
		-0.036373135f, -0.028649045f, -0.008111659f,
		0.023995252f, 0.06375122f, 0.105192155f,
		0.14145683f, 0.16620995f, 0.1749952f,
		0.16620995f, 0.14145683f, 0.105192155f,
		0.06375122f, 0.023995252f, -0.008111659f,
		-0.028649045f, -0.036373135f, -0.032711186f,
		-0.021159304f, -0.0062711257f, 0.0074908994f,
		0.016756576f, 0.019872088f, 0.017035669f,
		0.00996488f, 0.0012295041f, -0.0065429904f,
		-0.011371228f, -0.012356038f, -0.009770605f,
		-0.004828907f, 0.00076931244f, 0.0053847604f,
		0.007864029f, 0.0078108874f, 0.005586356f,
		0.0021101327f, -0.0014731445f, -0.004144923f,
		-0.0052839313f, -0.0047859657f, -0.0030240926f,
		-0.00067539216f, 0.0015142437f, 0.0029522432f,
		0.0033470804f, 0.0027475476f, 0.0014776809f,
		2.4203894e-06f, -0.0012283367f, -0.0019077915f,
		-0.0019377463f, -0.0014236292f, -0.0006085807f,
		0.00022057365f, 0.00082671194f, 0.0011223399f,
		0.0024835467f, -7.4674346e-05f,
	};

	public static final float[] COEF_LOWPASS_WINDOW = {
		0.25f, 0.25f, 0.25f, 0.25f
	};

	/**
	 * Volatile so that a setter running on another thread is seen by the next detect call without
	 * locking; detect reads each of these at most once per call.
	 */
	public volatile float THRESHOLD = 5000f;
	public volatile float RATIO = 0.9f;
	public volatile float A_ABS_THRESHOLD = 12f;


	/**
	 * Taps applied by detect to all three axes; every buffer below is sized from this array's
	 * length, so changing this initializer also changes the window lengths.
	 */
	float[] mFilter = COEF_LOWPASS_FILTER_FS400_FC40;
      /**
       * Middle slot of an mFilter-length buffer, (N-1)/2, e.g. 50 for the 101 taps assigned above;
       * detect squares the raw sample there as the counterpart of the filter output.
       */
      int mMidLocation = (mFilter.length-1)/2;
    float mPsSample = 0;
    float mPsLowpass = 0;
    public float ratio = 1, prevRatio = 1;
    /**
     * filterBuffer returns 0 until a buffer holds exactly mFilter.length samples, so the first
     * values pushed into the lowpass power buffers are zeros.
     */
    StreamBufferFloat mSampleBufferX = new StreamBufferFloat(mFilter.length);
    StreamBufferFloat mSampleBufferY = new StreamBufferFloat(mFilter.length);
    StreamBufferFloat mSampleBufferZ = new StreamBufferFloat(mFilter.length);
    /**
     * Power windows holding, per axis, squared lowpass outputs and squared centre samples; their
     * sums are the filtered and total energies compared in detect.
     */
    public StreamBufferFloat mPsLowpassBufferX = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsLowpassBufferY = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsLowpassBufferZ = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsSampleBufferX = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsSampleBufferY = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsSampleBufferZ = new StreamBufferFloat(mFilter.length);

    /**
     * Used only by vel_cal, which trims it by hand through its backing list.
     */
    StreamBufferFloat acclBuffer = new StreamBufferFloat(0);
    public float psHighpass = 0;
	/**
	 * Returns true only when rY is below RATIO, psHighpassY is above THRESHOLD and the magnitude
	 * is above A_ABS_THRESHOLD; the X and Z figures are only printed. For example, Y window sums
	 * of 20000 raw and 12000 lowpass give rY 0.6 and psHighpassY 8000, which pass the defaults 0.9
	 * and 5000, while 10000 and 8000 give 0.8 but only 2000 and fail.
	 */
	public boolean detect(float x, float y, float z) {

		// Euclidean magnitude of the raw sample, e.g. (3, 4, 12) gives 13, which clears the
		// default 12.
		float Amag = (float) Math.sqrt(x*x + y*y + z*z);

        mSampleBufferX.push(x);
        float psLowpassX = filterBuffer(mSampleBufferX, mFilter);
        float psSampleX = mSampleBufferX.get(mMidLocation);
        mPsLowpassBufferX.push(psLowpassX * psLowpassX);
        mPsSampleBufferX.push(psSampleX * psSampleX);

        // mPsSample and mPsLowpass are reused as scratch by each axis in turn, so after a call
        // they hold the Z-axis sums.
        mPsSample = sum(mPsSampleBufferX);
        mPsLowpass = sum(mPsLowpassBufferX);
        float rX = mPsLowpass/mPsSample;
        // Energy the lowpass removed: the raw window power minus the filtered power.
        float psHighpassX = mPsSample - mPsLowpass;

        mSampleBufferY.push(y);
        float psLowpassY = filterBuffer(mSampleBufferY, mFilter);
        float psSampleY = mSampleBufferY.get(mMidLocation);
        mPsLowpassBufferY.push(psLowpassY * psLowpassY);
        mPsSampleBufferY.push(psSampleY * psSampleY);

        mPsSample = sum(mPsSampleBufferY);
        mPsLowpass = sum(mPsLowpassBufferY);
        // If the raw Y window sums to 0, 0/0 gives NaN; every comparison with NaN is false, so no
        // hit is reported.
        float rY = mPsLowpass/mPsSample;
        float psHighpassY = mPsSample - mPsLowpass;

        mSampleBufferZ.push(z);
        float psLowpassZ = filterBuffer(mSampleBufferZ, mFilter);
        float psSampleZ = mSampleBufferZ.get(mMidLocation);
        mPsLowpassBufferZ.push(psLowpassZ * psLowpassZ);
        mPsSampleBufferZ.push(psSampleZ * psSampleZ);

        mPsSample = sum(mPsSampleBufferZ);
        mPsLowpass = sum(mPsLowpassBufferZ);
        float rZ = mPsLowpass/mPsSample;
        float psHighpassZ = mPsSample - mPsLowpass;


		if ((rY < RATIO) && (psHighpassY > THRESHOLD) && (Amag>A_ABS_THRESHOLD)){
			System.out.println(Float.toString(Amag));
			System.out.println(Float.toString(rX)+", "+Float.toString(rY)+", "+Float.toString(rZ));
			System.out.println(Float.toString(psHighpassX)+", "+Float.toString(psHighpassY)+", "+Float.toString(psHighpassZ));
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Writes go straight to the backing list, which starts empty, so the >100 check sets the window:
	 * after the add it holds at most 101 values.
	 */
	public float vel_cal(float a){
		if (acclBuffer.size() > 100)
			acclBuffer.buffer.removeFirst();

		acclBuffer.buffer.add(a);
		// Sum of the held values divided by 400; e.g. 101 values of 4 give 404/400 = 1.01.
		return sum(acclBuffer)/400;
	}

	/**
	 * Averages whatever mSampleBufferX holds at this moment; an empty buffer gives 0/0, which is
	 * NaN.
	 */
	public float mean_cal(){
		float mean=0;
		for(int i = 0; i< mSampleBufferX.size(); i++){
			mean = mean + mSampleBufferX.buffer.get(i);
				}
		return (mean/mSampleBufferX.size());
	}
	/**
	 * Population variance, dividing by the count rather than the count minus one, of the same
	 * buffer; mean_cal is recomputed for each element over the unchanged buffer. E.g. 1, 2, 3 give
	 * mean 2 and (1+0+1)/3 ≈ 0.667.
	 */
	public float var_cal(){
		float var=0;
		for(int i= 0; i<mSampleBufferX.size(); i++){
			var = (float)(Math.pow(mSampleBufferX.buffer.get(i)-this.mean_cal(),2) + var);
		}
		return (var/mSampleBufferX.size());
	}

	/**
	 * Pairs h[i] with element L-1-i, so h[0] meets the last element and h[L-1] the first; with
	 * COEF_LOWPASS_WINDOW and contents 1, 2, 3, 4 the result is 0.25·(4+3+2+1) = 2.5. A size
	 * mismatch skips the loop and returns 0.
	 */
	public static float filterBuffer(StreamBufferFloat x, float[]h) {
        float val = 0;
        if (x.size() == h.length)
            for (int i = 0, L = h.length; i < L; i++) {
                val += h[i]*x.get(L-1-i);
            }
        return val;
    }

	/**
	 * Plain float total of every element; an empty buffer gives 0.
	 */
	public static float sum(StreamBufferFloat x) {
        float val = 0;
        for (int i=0, L=x.size(); i<L; ++i) {
            val += x.get(i);
        }
        return val;
    }

	public void setThreshold(float t){
		THRESHOLD = t;
	}

	public void setRatio(float r){
		RATIO = r;
	}

	public void setAcc(float a){
		// Floors the magnitude threshold at 9.81: setAcc(5) stores 9.81, while setAcc(15) stores
		// 15.
		A_ABS_THRESHOLD = a>=9.81F?a:9.81F;
	}

}
