/*
 * Runs FIR filtering on float samples. The coefficient tables are public statics; the static
 * filter pairs any table with an array, while an instance keeps a ring buffer that pushSample
 * fills and filter convolves with its coefficient table, and spectrum sums the buffer's squared
 * values. An instance must be sized for its table before pushing, and calling pushSample then
 * filter gives the output for the newest sample.
 */
package com.garvefen.mobiyy.blueyu;

public class DigitalFilter {
	
	/**
	 * 111 taps with alternating signs, symmetric about the middle value at index 55, so reading it
	 * forward or backward gives the same filter.
	 */
	static public float COEF_HIGHPASS_FILTER_FS400_FC200[] = { 
		-0.00018157081f,  0.00012759079f, -0.00017115317f,  0.00022352589f,
		-0.0002857445f,   0.00035885762f, -0.00044391677f,  0.0005419675f,
		-0.00065405207f,  0.00078121515f, -0.0009244637f,   0.001084819f,
		-0.0012632011f,   0.0014604806f,  -0.0016773676f,   0.0019145613f,
		-0.0021726103f,   0.0024519942f,  -0.0027530356f,   0.003075835f,
		-0.0034203923f,   0.003786552f,   -0.004174023f,    0.004582263f,
		-0.0050105234f,   0.0054578464f,  -0.005923196f,    0.006405314f,
		-0.0069026183f,   0.0074133878f,  -0.007935938f,    0.008468217f,
		-0.009007794f,    0.009552722f,   -0.010100168f,    0.0106478045f,
		-0.011192843f,    0.011732564f,   -0.012264138f,    0.012784739f,
		-0.013291518f,    0.013781625f,   -0.014252263f,    0.01470067f,
		-0.015124231f,    0.0155203575f,  -0.01588671f,     0.016220931f,
		-0.016521033f,    0.01678511f,    -0.017011473f,    0.017198712f,
		-0.017345592f,    0.017451182f,   -0.017514821f,    0.017536096f,
		-0.017514821f,    0.017451182f,   -0.017345592f,    0.017198712f,
		-0.017011473f,    0.01678511f,    -0.016521033f,    0.016220931f,
		-0.01588671f,     0.0155203575f,  -0.015124231f,    0.01470067f,
		-0.014252263f,    0.013781625f,   -0.013291518f,    0.012784739f,
		-0.012264138f,    0.011732564f,   -0.011192843f,    0.0106478045f,
		-0.010100168f,    0.009552722f,   -0.009007794f,    0.008468217f,
		-0.007935938f,    0.0074133878f,  -0.0069026183f,   0.006405314f,
		-0.005923196f,    0.0054578464f,  -0.0050105234f,   0.004582263f,
		-0.004174023f,    0.003786552f,   -0.0034203923f,   0.003075835f,
		-0.0027530356f,   0.0024519942f,  -0.0021726103f,   0.0019145613f,
		-0.0016773676f,   0.0014604806f,  -0.0012632011f,   0.001084819f,
		-0.0009244637f,   0.00078121515f, -0.00065405207f,  0.0005419675f,
		-0.00044391677f,  0.00035885762f, -0.0002857445f,   0.00022352589f,
		-0.00017115317f,  0.00012759079f, -0.00018157081f };
	
	/**
	 * 101 taps, symmetric about the peak at index 50.
	 */
	static public float COEF_LOWPASS_FILTER_FS400_FC60[] = { 
		-0.0003315903f,  -0.0025596966f,  -0.0004620072f,
		0.00027232125f,   0.0012772986f,   0.0014682019f,
		0.0005436354f,   -0.0010197848f,  -0.002122045f,
		-0.0017941912f,   1.4798961e-06f,  0.0021534057f,
		0.0030499503f,    0.0017562768f,  -0.0011328266f,
		-0.0036683234f,  -0.0038339123f,  -0.001085011f,
		0.0029627802f,    0.0054240986f,   0.004150754f,
		-0.0004995338f,  -0.005521869f,   -0.007145777f,
		-0.0035907994f,   0.003262612f,    0.0087238755f,
		0.0084177535f,    0.001660741f,   -0.007445927f,
		-0.012361119f,   -0.008664554f,    0.0022601702f,
		0.013321847f,     0.016120985f,    0.0070548346f,
		-0.009138743f,   -0.021436196f,   -0.019624166f,
		-0.0021027052f,   0.021160912f,    0.033538133f,
		0.022478877f,    -0.010302683f,   -0.04623417f,
		-0.057917017f,   -0.024346817f,    0.05513623f,
		0.15681055f,      0.24189372f,     0.27499613f,
		0.24189372f,      0.15681055f,     0.05513623f,
		-0.024346817f,   -0.057917017f,   -0.04623417f,
		-0.010302683f,    0.022478877f,    0.033538133f,
		0.021160912f,    -0.0021027052f,  -0.019624166f,
		-0.021436196f,   -0.009138743f,    0.0070548346f,
		0.016120985f,     0.013321847f,    0.0022601702f,
		-0.008664554f,   -0.012361119f,   -0.007445927f,
		0.001660741f,     0.0084177535f,   0.0087238755f,
		0.003262612f,    -0.0035907994f,  -0.007145777f,
		-0.005521869f,   -0.0004995338f,   0.004150754f,
		0.0054240986f,    0.0029627802f,  -0.001085011f,
		-0.0038339123f,  -0.0036683234f,  -0.0011328266f,
		0.0017562768f,    0.0030499503f,   0.0021534057f,
		1.4798961e-06f,  -0.0017941912f,  -0.002122045f,
		-0.0010197848f,   0.0005436354f,   0.0014682019f,
		0.0012772986f,    0.00027232125f, -0.0004620072f,
		-0.0025596966f,  -0.0003315903f };
	
	
	/**
	 * 101 taps, symmetric about the peak at index 50, like the table above; it is the instance
	 * default.
	 */
	static public float COEF_LOWPASS_FILTER_FS400_FC40[] = { 
		-7.4674346e-05f,  0.0024835467f,   0.0011223399f,   0.00082671194f,
		0.00022057365f,  -0.0006085807f,  -0.0014236292f,  -0.0019377463f,
		-0.0019077915f,  -0.0012283367f,   2.4203894e-06f,  0.0014776809f,
		0.0027475476f,    0.0033470804f,   0.0029522432f,   0.0015142437f,
		-0.00067539216f, -0.0030240926f,  -0.0047859657f,  -0.0052839313f,
		-0.004144923f,   -0.0014731445f,   0.0021101327f,   0.005586356f,
		0.0078108874f,    0.007864029f,    0.0053847604f,   0.00076931244f,
		-0.004828907f,   -0.009770605f,   -0.012356038f,   -0.011371228f,
		-0.0065429904f,   0.0012295041f,   0.00996488f,     0.017035669f,
		0.019872088f,     0.016756576f,    0.0074908994f,  -0.0062711257f,
		-0.021159304f,   -0.032711186f,   -0.036373135f,   -0.028649045f,
		-0.008111659f,    0.023995252f,    0.06375122f,     0.105192155f,
		0.14145683f,      0.16620995f,     0.1749952f,      0.16620995f,
		0.14145683f,      0.105192155f,    0.06375122f,     0.023995252f,
		-0.008111659f,   -0.028649045f,   -0.036373135f,   -0.032711186f,
		-0.021159304f,   -0.0062711257f,   0.0074908994f,   0.016756576f,
		0.019872088f,     0.017035669f,    0.00996488f,     0.0012295041f,
		-0.0065429904f,  -0.011371228f,   -0.012356038f,   -0.009770605f,
		-0.004828907f,    0.00076931244f,  0.0053847604f,   0.007864029f,
		0.0078108874f,    0.005586356f,    0.0021101327f,  -0.0014731445f,
		-0.004144923f,   -0.0052839313f,  -0.0047859657f,  -0.0030240926f,
		-0.00067539216f,  0.0015142437f,   0.0029522432f,   0.0033470804f,
		0.0027475476f,    0.0014776809f,   2.4203894e-06f, -0.0012283367f,
		-0.0019077915f,  -0.0019377463f,  -0.0014236292f,  -0.0006085807f,
		0.00022057365f,   0.00082671194f,  0.0011223399f,   0.0024835467f,
		-7.4674346e-05f
	};

	
	/**
	 * Four equal weights: filter(COEF_LOWPASS_WINDOW, v) returns the mean of v[0] to v[3], so 2,
	 * 4, 6, 8 gives 5.
	 */
	static public float COEF_LOWPASS_WINDOW[] = {
		1.0f/4.0f, 1.0f/4.0f, 1.0f/4.0f, 1.0f/4.0f
	};
	
	/**
	 * Ring storage of the last samples; slots are zero until written, so early filter output
	 * includes those zeros.
	 */
	public float buffer[];
	/**
	 * Index of the newest sample; starts at 0, so the first push lands in slot 1 and slot 0 is
	 * filled only after a wrap.
	 */
	public int tail = 0;
	/**
	 * Public and reassignable; pushSample wraps at its length, so buffer must have at least that
	 * many slots, 101 for this default.
	 */
	public float coefficient[] = COEF_LOWPASS_FILTER_FS400_FC40;
	
	/**
	 * order sets the buffer length; using the coefficient count keeps the wrap points of
	 * pushSample and filter the same.
	 */
	public DigitalFilter(int order) {
		this.buffer = new float[order];
	}

	public static float filter(float coef[], float value[]) {
		// Uses the shorter length, so extra entries in either array are ignored and an empty array
		// gives 0; coef[i] weights value[i].
		int size = (coef.length < value.length)? coef.length: value.length;
		float y = 0;
		for (int i = 0; i < size; i++) {
			y += coef[i] * value[i];
		}
		return y;
	}

	// Ring buffer: tail points at the newest sample
	public void pushSample(float sample) {
		// Wraps by coefficient count, not buffer length; a buffer shorter than the table throws
		// ArrayIndexOutOfBoundsException here.
		if (++tail >= coefficient.length) {
			tail = 0;			
		}
		buffer[tail] = sample;
	}

	// FIR output, walking back from the newest sample
	public float filter() {
		float y = 0;
		int count = tail;
		// coefficient[i] weights the sample pushed i steps before the newest, stepping back one
		// slot per tap.
		for (int i = 0; i < coefficient.length; i++) {
			y += coefficient[i] * buffer[count];
			if (--count < 0) {
				count = buffer.length - 1;
			}
		}
		return y;
	}
		
	public float spectrum() {
		float y = 0;
		// Adds squares over every slot regardless of tail; a buffer of 1, 2 and 0 gives 5.
		for (int i = 0; i < buffer.length; i++) {
			y += buffer[i]*buffer[i];
		}
		return y;
	}

}
