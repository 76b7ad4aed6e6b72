/*
 * Turns lists of sensor samples into the 20-byte packet sequence of a transfer, and turns
 * collected 112-byte groups back into per-sensor sample lists. For each sensor, encode writes a
 * count head, then the sample groups split into seven tagged packets, then a zero head, and
 * finally one end packet. decode walks the groups, skips any whose first byte is not a sensor
 * code, and rescales each 16-bit value. Both directions use the same scale factors and byte
 * offsets, so changing a constant changes the layout on both sides.
 */
package com.garvefen.mobiyy.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The sensors' recorded stream as it crosses QUERY_CALLBACK, for both the racket and the waist
 * sensor: 400 samples a second, each acceleration x, y, z (m/s², x100) and quaternion q0..q3
 * (x10000) as signed big-endian 16-bit values.
 *
 * A packet is 20 bytes: byte 0 is DATA, byte 1's low nibble 1 for the head of a group, 2..6 for
 * the packets after it and 7 for a group's last packet and for the end of the transfer; bytes
 * 2..17 carry 16 bytes of the group. A sample group is seven packets, 112 bytes: the sensor
 * (RACKET or WAIST), the number of samples, then up to seven samples of 14 bytes. The transfer is
 * a head with 0xFC and the racket group count at bytes 4..5, the racket groups, a zero head
 * (bytes 2 and 3 zero), a head with 0xFE and the waist group count, the waist groups, a zero head
 * and an end packet. BlueContactService collects each group's 16-byte parts into
 * Constants.dataList; decode reads them back.
 */
public class SensorStream {

	public static final int RATE = 400;
	public static final int RACKET = 1;
	public static final int WAIST = 2;
	/** acceleration x, y, z and quaternion q0..q3 */
	public static final int VALUES = 7;

	static final int DATA = 0x01;
	static final int HEAD = 1;
	static final int END = 7;
	static final int PART = 16;
	static final int GROUP_PACKETS = 7;
	static final int SAMPLE_BYTES = VALUES * 2;
	/**
	 * (7 × 16 − 2) / 14 = 110 / 14, truncated to 7 samples. The last 12 bytes of a full group stay
	 * zero.
	 */
	static final int GROUP_SAMPLES = (GROUP_PACKETS * PART - 2) / SAMPLE_BYTES;
	static final float ACC_SCALE = 100f;
	static final float QUAT_SCALE = 10000f;

	/** The packets of a whole transfer. */
	public static List<byte[]> encode(List<float[]> racket, List<float[]> waist) {
		List<byte[]> packets = new ArrayList<byte[]>();
		sensor(packets, 0xFC, RACKET, racket);
		sensor(packets, 0xFE, WAIST, waist);
		packets.add(packet(END, new byte[PART]));
		return packets;
	}

	private static void sensor(List<byte[]> packets, int countMark, int sensor, List<float[]> samples) {
		// Rounds up: 15 samples make 3 groups, and the last group holds 1 sample. An empty list
		// makes 0 groups but still writes both heads.
		int groups = (samples.size() + GROUP_SAMPLES - 1) / GROUP_SAMPLES;
		// These four bytes land in packet bytes 2..5, so byte 3 holds the mark and bytes 4..5 hold
		// the big-endian group count.
		packets.add(packet(HEAD, new byte[] { 0, (byte) countMark, (byte) (groups >> 8), (byte) groups }));
		for (int g = 0; g < groups; g++) {
			byte[] group = new byte[GROUP_PACKETS * PART];
			int first = g * GROUP_SAMPLES;
			int count = Math.min(GROUP_SAMPLES, samples.size() - first);
			group[0] = (byte) sensor;
			group[1] = (byte) count;
			for (int s = 0; s < count; s++) {
				float[] sample = samples.get(first + s);
				for (int v = 0; v < VALUES; v++) {
					// Acceleration is multiplied by 100 and the quaternion parts by 10000, so 3.0
					// m/s² becomes 300.
					int value = Math.round(sample[v] * (v < 3 ? ACC_SCALE : QUAT_SCALE));
					// The value is clamped to the signed 16-bit range, so it saturates instead of
					// wrapping. For example, 400 m/s² gives 40000, which is stored as 32767.
					value = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, value));
					group[2 + s * SAMPLE_BYTES + v * 2] = (byte) (value >> 8);
					group[3 + s * SAMPLE_BYTES + v * 2] = (byte) value;
				}
			}
			for (int p = 0; p < GROUP_PACKETS; p++) {
				byte[] part = new byte[PART];
				System.arraycopy(group, p * PART, part, 0, PART);
				// Part 0 is tagged HEAD, part 6 is tagged END, and parts 1..5 get kinds 2..6.
				packets.add(packet(p == 0 ? HEAD : p == GROUP_PACKETS - 1 ? END : p + 1, part));
			}
		}
		packets.add(packet(HEAD, new byte[PART]));
	}

	private static byte[] packet(int kind, byte[] part) {
		byte[] packet = new byte[20];
		packet[0] = DATA;
		packet[1] = (byte) kind;
		System.arraycopy(part, 0, packet, 2, part.length);
		return packet;
	}

	/**
	 * The samples of the collected groups: index 0 the racket's, 1 the waist's. Count heads and
	 * zero markers carry no sensor and are skipped.
	 */
	public static List<List<float[]>> decode(List<byte[]> groups) {
		List<List<float[]>> streams = new ArrayList<List<float[]>>();
		streams.add(new ArrayList<float[]>());
		streams.add(new ArrayList<float[]>());
		for (byte[] group : groups) {
			// The count heads and zero heads both start with a zero byte, so they fail the sensor
			// test below.
			int sensor = group[0];
			if (sensor != RACKET && sensor != WAIST) {
				continue;
			}
			// Takes the smaller of the stated count and the number of samples the array can hold.
			// A negative count byte yields no samples.
			int count = Math.min(group[1], (group.length - 2) / SAMPLE_BYTES);
			for (int s = 0; s < count; s++) {
				float[] sample = new float[VALUES];
				for (int v = 0; v < VALUES; v++) {
					int at = 2 + s * SAMPLE_BYTES + v * 2;
					// The short cast sign-extends the two bytes. For example, 0xFF 0x9C is −100,
					// which decodes to −1.0 m/s² for an acceleration value.
					sample[v] = (short) ((group[at] << 8) | (group[at + 1] & 0xFF)) / (v < 3 ? ACC_SCALE : QUAT_SCALE);
				}
				// RACKET (1) goes to list index 0 and WAIST (2) to index 1.
				streams.get(sensor - 1).add(sample);
			}
		}
		return streams;
	}
}
