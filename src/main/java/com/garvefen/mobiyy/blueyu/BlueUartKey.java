/*
 * Gathers constants: one-byte packet type codes, three message codes and three string keys for
 * sample data, type and rate. The class is final and holds no state.
 */
package com.garvefen.mobiyy.blueyu;

public final class BlueUartKey {
	
	/**
	 * The packet type codes and message codes are all distinct, so a switch on a received byte can
	 * branch on each without clash.
	 */
	public static final byte PACKET_TYPE_ALL 			= 0x19;
	public static final byte PACKET_TYPE_NULL 			= 0x00;
	public static final byte PACKET_TYPE_QUAT 			= 0x01;
	
	public static final byte PACKET_TYPE_RAW_A 		= 0x10;
	public static final byte PACKET_TYPE_RAW_G 		= 0x11;
	public static final byte PACKET_TYPE_RAW_M 		= 0x12;
	public static final byte PACKET_TYPE_YPR 			= 0x16;
	public static final byte PACKET_TYPE_AS 			= 0x17;
	public static final byte PACKET_TYPE_VELO			= 0x18;
	public static final byte PACKET_TYPE_LPF_A			= 0x13;
	public static final byte PACKET_TYPE_LPF_G			= 0x14;
	public static final byte PACKET_TYPE_LPF_M			= 0x15;
	public static final byte PACKET_TYPE_FAST_A		= 0x1A;
	public static final byte PACKET_TYPE_QA			= 0x1B;
	public static final byte PACKET_TYPE_QLGA			= 0x1C;
	public static final byte PACKET_TYPE_CHANGE_REPORT_TYPE	= 0x20;
	public static final byte PACKET_TYPE_CALIBRATE_GYRO		= 0x21;
	public static final byte UIF_TYPE_INIT_GYRO		= 0x51;
	
	public static final byte MSG_OPEN = 0x71;
	public static final byte MSG_CLOSE = 0x72;
	public static final byte MSG_SAMPLERATE = 0x73;

	public static final String SAMPLE_DATA = "SampleData";
	public static final String SAMPLE_TYPE = "SampleType";
	public static final String SAMPLE_RATE = "SampleRate";
	
}
