/*
 * Detects impacts in a three-axis acceleration stream by comparing each axis's raw signal power
 * with its lowpass-filtered power. Each detect call pushes one sample per axis and runs the FIR
 * filter over that axis's buffer. It then pushes the squared filtered value and the squared raw
 * value into per-axis power windows, whose sums give a low-frequency share and a high-frequency
 * remainder. Only the Y-axis figures and the vector norm decide a hit. Helpers keep a running sum
 * of a separate stream and the mean and variance of the X window, and setters tune the three
 * detection limits.
 */
package com.garvefen.mobiyy.struct;

import com.garvefen.mobiyy.blueyu.StreamBufferFloat;

public class HitDetector {
    // Hit Detection Constants
    public volatile float THRESHOLD = 5000f;
    /**
     * The limits are volatile, so a value written by a setter on one thread is seen by the next
     * detect call on another.
     */
    public volatile float RATIO = 0.9f;
    public volatile float A_ABS_THRESHOLD = 12.0f;
    // Highpass filter, cutoff at 200hz, sampling frequency 400hz
    final public static float[] COEF_HIGHPASS_FILTER_FS400_FC200 = {-0.00018157081f, 0.00012759079f, -0.00017115317f,
            0.00022352589f, -0.0002857445f, 0.00035885762f, -0.00044391677f, 0.0005419675f, -0.00065405207f,
            0.00078121515f, -0.0009244637f, 0.001084819f, -0.0012632011f, 0.0014604806f, -0.0016773676f, 0.0019145613f,
            -0.0021726103f, 0.0024519942f, -0.0027530356f, 0.003075835f, -0.0034203923f, 0.003786552f, -0.004174023f,
            0.004582263f, -0.0050105234f, 0.0054578464f, -0.005923196f, 0.006405314f, -0.0069026183f, 0.0074133878f,
            -0.007935938f, 0.008468217f, -0.009007794f, 0.009552722f, -0.010100168f, 0.0106478045f, -0.011192843f,
            0.011732564f, -0.012264138f, 0.012784739f, -0.013291518f, 0.013781625f, -0.014252263f, 0.01470067f,
            -0.015124231f, 0.0155203575f, -0.01588671f, 0.016220931f, -0.016521033f, 0.01678511f, -0.017011473f,
            0.017198712f, -0.017345592f, 0.017451182f, -0.017514821f, 0.017536096f, -0.017514821f, 0.017451182f,
            -0.017345592f, 0.017198712f, -0.017011473f, 0.01678511f, -0.016521033f, 0.016220931f, -0.01588671f,
            0.0155203575f, -0.015124231f, 0.01470067f, -0.014252263f, 0.013781625f, -0.013291518f, 0.012784739f,
            -0.012264138f, 0.011732564f, -0.011192843f, 0.0106478045f, -0.010100168f, 0.009552722f, -0.009007794f,
            0.008468217f, -0.007935938f, 0.0074133878f, -0.0069026183f, 0.006405314f, -0.005923196f, 0.0054578464f,
            -0.0050105234f, 0.004582263f, -0.004174023f, 0.003786552f, -0.0034203923f, 0.003075835f, -0.0027530356f,
            0.0024519942f, -0.0021726103f, 0.0019145613f, -0.0016773676f, 0.0014604806f, -0.0012632011f, 0.001084819f,
            -0.0009244637f, 0.00078121515f, -0.00065405207f, 0.0005419675f, -0.00044391677f, 0.00035885762f,
            -0.0002857445f, 0.00022352589f, -0.00017115317f, 0.00012759079f, -0.00018157081f};

    // Lowpass filter, cutoff at 60hz, sampling frequency 400hz
    final public static float[] COEF_LOWPASS_FILTER_FS400_FC60 = {-0.0003315903f, -0.0025596966f, -0.0004620072f,
            0.00027232125f, 0.0012772986f, 0.0014682019f, 0.0005436354f, -0.0010197848f, -0.002122045f, -0.0017941912f,
            1.4798961e-06f, 0.0021534057f, 0.0030499503f, 0.0017562768f, -0.0011328266f, -0.0036683234f, -0.0038339123f,
            -0.001085011f, 0.0029627802f, 0.0054240986f, 0.004150754f, -0.0004995338f, -0.005521869f, -0.007145777f,
            -0.0035907994f, 0.003262612f, 0.0087238755f, 0.0084177535f, 0.001660741f, -0.007445927f, -0.012361119f,
            -0.008664554f, 0.0022601702f, 0.013321847f, 0.016120985f, 0.0070548346f, -0.009138743f, -0.021436196f,
            -0.019624166f, -0.0021027052f, 0.021160912f, 0.033538133f, 0.022478877f, -0.010302683f, -0.04623417f,
            -0.057917017f, -0.024346817f, 0.05513623f, 0.15681055f, 0.24189372f, 0.27499613f, 0.24189372f, 0.15681055f,
            0.05513623f, -0.024346817f, -0.057917017f, -0.04623417f, -0.010302683f, 0.022478877f, 0.033538133f,
            0.021160912f, -0.0021027052f, -0.019624166f, -0.021436196f, -0.009138743f, 0.0070548346f, 0.016120985f,
            0.013321847f, 0.0022601702f, -0.008664554f, -0.012361119f, -0.007445927f, 0.001660741f, 0.0084177535f,
            0.0087238755f, 0.003262612f, -0.0035907994f, -0.007145777f, -0.005521869f, -0.0004995338f, 0.004150754f,
            0.0054240986f, 0.0029627802f, -0.001085011f, -0.0038339123f, -0.0036683234f, -0.0011328266f, 0.0017562768f,
            0.0030499503f, 0.0021534057f, 1.4798961e-06f, -0.0017941912f, -0.002122045f, -0.0010197848f, 0.0005436354f,
            0.0014682019f, 0.0012772986f, 0.00027232125f, -0.0004620072f, -0.0025596966f, -0.0003315903f};

    // Lowpass filter, cutoff at 40hz, sampling frequency 400hz
    final public static float[] COEF_LOWPASS_FILTER_FS400_FC40 = {-7.4674346e-05f, 0.0024835467f, 0.0011223399f,
            0.00082671194f, 0.00022057365f, -0.0006085807f, -0.0014236292f, -0.0019377463f, -0.0019077915f,
            -0.0012283367f, 2.4203894e-06f, 0.0014776809f, 0.0027475476f, 0.0033470804f, 0.0029522432f, 0.0015142437f,
            -0.00067539216f, -0.0030240926f, -0.0047859657f, -0.0052839313f, -0.004144923f, -0.0014731445f,
            0.0021101327f, 0.005586356f, 0.0078108874f, 0.007864029f, 0.0053847604f, 0.00076931244f, -0.004828907f,
            -0.009770605f, -0.012356038f, -0.011371228f, -0.0065429904f, 0.0012295041f, 0.00996488f, 0.017035669f,
            0.019872088f, 0.016756576f, 0.0074908994f, -0.0062711257f, -0.021159304f, -0.032711186f, -0.036373135f,
            -0.028649045f, -0.008111659f, 0.023995252f, 0.06375122f, 0.105192155f, 0.14145683f, 0.16620995f, 0.1749952f,
            0.16620995f, 0.14145683f, 0.105192155f, 0.06375122f, 0.023995252f, -0.008111659f, -0.028649045f,
            -0.036373135f, -0.032711186f, -0.021159304f, -0.0062711257f, 0.0074908994f, 0.016756576f, 0.019872088f,
            0.017035669f, 0.00996488f, 0.0012295041f, -0.0065429904f, -0.011371228f, -0.012356038f, -0.009770605f,
            -0.004828907f, 0.00076931244f, 0.0053847604f, 0.007864029f, 0.0078108874f, 0.005586356f, 0.0021101327f,
            -0.0014731445f, -0.004144923f, -0.0052839313f, -0.0047859657f, -0.0030240926f, -0.00067539216f,
            0.0015142437f, 0.0029522432f, 0.0033470804f, 0.0027475476f, 0.0014776809f, 2.4203894e-06f, -0.0012283367f,
            -0.0019077915f, -0.0019377463f, -0.0014236292f, -0.0006085807f, 0.00022057365f, 0.00082671194f,
            0.0011223399f, 0.0024835467f, -7.4674346e-05f};

    // Time domain windows
    final public static float[] COEF_LOWPASS_WINDOW = {0.25f, 0.25f, 0.25f, 0.25f};


    /**
     * The length of this array sets the size of every window field below, because field
     * initializers run in declaration order.
     */
    float[] mFilter = COEF_LOWPASS_FILTER_FS400_FC40;
    /**
     * Index of the centre tap: for the 101-coefficient array in use, (101 - 1) / 2 = 50. A
     * symmetric FIR filter delays its output by this many samples, so the raw value read at this
     * index lines up in time with the filtered value.
     */
    int mMidLocation = (mFilter.length - 1) / 2;

    // parameters for later inspection
    float mPsSample = 0f;
    float mPsLowpass = 0f;
    public float ratio = 1.0f;
    public float prevRatio = 1.0f;
    public float psHighpass = 0f;



    /**
     * The lowpass and raw power windows below have this same length, so each ratio compares powers
     * over equal spans.
     */
    StreamBufferFloat mSampleBufferX = new StreamBufferFloat(mFilter.length);
    StreamBufferFloat mSampleBufferY = new StreamBufferFloat(mFilter.length);
    StreamBufferFloat mSampleBufferZ = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsLowpassBufferX = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsLowpassBufferY = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsLowpassBufferZ = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsSampleBufferX = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsSampleBufferY = new StreamBufferFloat(mFilter.length);
    public StreamBufferFloat mPsSampleBufferZ = new StreamBufferFloat(mFilter.length);
    StreamBufferFloat acclBuffer = new StreamBufferFloat(1200);

    /**
     * Until an axis buffer holds a full filter length, filterBuffer returns 0. The lowpass window
     * then fills with zeros, so the ratio is 0, or NaN while the raw power is also 0.
     */
    public boolean detect(float sampleX, float sampleY, float sampleZ) {

        // Calculation accelerator norm
        float sampleXYZ = (float)Math.sqrt(sampleX * sampleX + sampleY * sampleY + sampleZ * sampleZ);
        // Process X sample
        mSampleBufferX.push(sampleX);

        float lpSample = filterBuffer(mSampleBufferX, mFilter);
        float rawSample = mSampleBufferX.get(mMidLocation);

        // Squares are pushed so that each window sum below is the signal power over the last
        // filter-length samples.
        mPsLowpassBufferX.push(lpSample * lpSample);
        mPsSampleBufferX.push(rawSample * rawSample);

        // These two fields are overwritten for each axis, so after detect returns they hold the
        // Z-axis sums.
        mPsSample = sum(mPsSampleBufferX);
        mPsLowpass = sum(mPsLowpassBufferX);

        // Share of power below the cutoff: raw power 10000 and lowpass power 8000 give 0.8. When
        // both sums are 0 the result is NaN, and any comparison with NaN is false.
        float ratioX = mPsLowpass / mPsSample;
        // Power left above the cutoff, for example 10000 - 8000 = 2000.
        float psHighpassX = mPsSample - mPsLowpass;

        // Process Y sample
        mSampleBufferY.push(sampleY);

        lpSample = filterBuffer(mSampleBufferY, mFilter);
        rawSample = mSampleBufferY.get(mMidLocation);

        mPsLowpassBufferY.push(lpSample * lpSample);
        mPsSampleBufferY.push(rawSample * rawSample);

        mPsSample = sum(mPsSampleBufferY);
        mPsLowpass = sum(mPsLowpassBufferY);

        float ratioY = mPsLowpass / mPsSample;
        float psHighpassY = mPsSample - mPsLowpass;

        // Process Z sample
        mSampleBufferZ.push(sampleZ);

        lpSample = filterBuffer(mSampleBufferZ, mFilter);
        rawSample = mSampleBufferZ.get(mMidLocation);

        mPsLowpassBufferZ.push(lpSample * lpSample);
        mPsSampleBufferZ.push(rawSample * rawSample);

        mPsSample = sum(mPsSampleBufferZ);
        mPsLowpass = sum(mPsLowpassBufferZ);

        float ratioZ = mPsLowpass / mPsSample;
        float psHighpassZ = mPsSample - mPsLowpass;
        boolean bHit = false;

        // All three conditions must hold. With the defaults and the numbers above, 0.8 passes the
        // 0.9 ratio limit but 2000 fails the 5000 limit, so there is no hit.
        if (ratioY < RATIO && psHighpassY > THRESHOLD && sampleXYZ > A_ABS_THRESHOLD){
            bHit = true;
            System.out.println(Float.toString(sampleXYZ));
            System.out.println(Float.toString(ratioX) + ", " + Float.toString(ratioY) + ", " + Float.toString(ratioZ));
            System.out.println(Float.toString(psHighpassX) + ", " + Float.toString(psHighpassY) + ", " + Float.toString(psHighpassZ));
        }

        return bHit;
    }

    /**
     * Trims before adding, so once the size passes 100, each call removes the first value and
     * appends one, holding 101 values. Dividing by 400 scales the sum by a 1/400 step. A constant
     * input of 1.0 therefore returns 101 / 400 = 0.2525.
     */
    public float vel_cal(float sampleA){
        if (acclBuffer.size()>100)
        {
            acclBuffer.buffer.removeFirst();
        }
        acclBuffer.buffer.add(sampleA);
        return sum(acclBuffer)/400;
    }
    /**
     * Mean of the X raw window. With no samples, the float division 0 / 0 gives NaN.
     */
    public float mean_cal(){
        float y = 0f;
        for (int i = 0; i < mSampleBufferX.size(); i++){
            y += mSampleBufferX.buffer.get(i);
        }
        return y/mSampleBufferX.size();
    }
    /**
     * Population variance of the X raw window: the squared deviations are divided by the count,
     * not by count - 1. For values 1, 2 and 3 the mean is 2 and the result is (1 + 0 + 1) / 3 ≈
     * 0.667.
     */
    public float var_cal(){
        float y = 0f;
        for (int i = 0; i < mSampleBufferX.size(); i++){
            y += Math.pow(mSampleBufferX.buffer.get(i)-mean_cal(),2);
        }
        return y/mSampleBufferX.size();
    }


    /**
     * Dot product of the coefficients with the buffer read in reverse index order. It returns 0
     * unless the buffer size exactly equals the filter length.
     */
    public static float filterBuffer(StreamBufferFloat buffer, float[] filter) {

        float y = 0f;
        // only filter once the buffer holds a full filter length of samples
        if (buffer.size() == filter.length)
        {
            for (int i = 0, bufferLength = filter.length; i < bufferLength; i++) {
                // filter[0] pairs with the last buffer index. For the symmetric coefficient arrays
                // in this class, reading in either order gives the same sum.
                y += filter[i] * buffer.get(bufferLength - 1 - i);
            }
        }
        return y;
    }

    /**
     * Adds the entries in index order as floats; an empty buffer gives 0.
     */
    public static float sum(StreamBufferFloat buffer)
    {
        float y = 0f;
        for (int i = 0, bufferLength = buffer.size(); i < bufferLength; i++) {
            y += buffer.get(i);
        }
        return y;
    }

    public void setThreshold(float t){
        this.THRESHOLD = t;
    }
    public void setRatio(float r){
        this.RATIO = r;
    }

    /**
     * Values below 9.81 are raised to it, so setAcc(5) stores 9.81 and setAcc(15) stores 15.
     */
    public void setAcc(float acc){

        this.A_ABS_THRESHOLD = (acc >= 9.81f) ? acc:9.81f; //must be larger than gravity
    }


}
