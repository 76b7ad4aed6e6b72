/*
 * Stand-in for the sensor hardware: the charging box with the racket and the waist sensor, as one
 * Bluetooth LE peripheral. It offers one GATT service with the six characteristics of Constants
 * and answers as BlueContactService reads it, with 20-byte notifications on QUERY_CALLBACK:
 * a read of QUERY_CHARGE gives the battery packet (0x81, the three levels, the three firmware
 * versions; 0xBB x3 when busy), a read of QUERY_DATA the recorded session's stream (0x82 0xBB x3
 * when busy), a write to QUERY_SET the configuration reply (0x89, 0xAA x3 when accepted), and
 * 0x09 on QUERY_LOW_POWER puts it in low power. The host (Robolectric, see the tests' AppHost)
 * finds it in range by its address and carries the packets between it and the app.
 */
package sensor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.garvefen.mobiyy.constants.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SensorDevice {

	public static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");

	private static final Map<String, SensorDevice> IN_RANGE = new LinkedHashMap<String, SensorDevice>();

	public final String address;
	public final String name;
	/** battery levels in percent: charging box, racket sensor, waist sensor */
	public int[] batteries = { 100, 100, 100 };
	/** firmware versions in the same order */
	public int[] versions = { 1, 1, 1 };
	/** busy with another transfer: battery and data reads answer 0xBB */
	public boolean busy;
	/** refuses configuration writes */
	public boolean refuseConfig;
	/** the configuration writes taken, in order */
	public final List<byte[]> configuration = new ArrayList<byte[]>();
	public boolean lowPower;
	/** the recorded play a data read sends: its packets, or none */
	public List<byte[]> recording = Collections.emptyList();

	public SensorDevice(String address, String name) {
		this.address = address;
		this.name = name;
	}

	/** Switches the device on near the phone: scans find it and connections reach it. */
	public static synchronized void switchOn(SensorDevice device) {
		IN_RANGE.put(device.address, device);
	}

	public static synchronized void switchOff(String address) {
		IN_RANGE.remove(address);
	}

	/** The device in range at the address, or null. */
	public static synchronized SensorDevice find(String address) {
		return IN_RANGE.get(address);
	}

	public static synchronized List<SensorDevice> inRange() {
		return new ArrayList<SensorDevice>(IN_RANGE.values());
	}

	public BluetoothGattService service() {
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		int read = BluetoothGattCharacteristic.PROPERTY_READ;
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
		service.addCharacteristic(characteristic(Constants.QUERY_CHARGE, read));
		service.addCharacteristic(characteristic(Constants.QUERY_DATA, read));
		BluetoothGattCharacteristic callback = characteristic(Constants.QUERY_CALLBACK, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		callback.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG),
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(callback);
		service.addCharacteristic(characteristic(Constants.QUERY_DEBUG, read | write));
		service.addCharacteristic(characteristic(Constants.QUERY_LOW_POWER, write));
		service.addCharacteristic(characteristic(Constants.QUERY_SET_DATA, write));
		return service;
	}

	private static BluetoothGattCharacteristic characteristic(String uuid, int properties) {
		return new BluetoothGattCharacteristic(UUID.fromString(uuid), properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	/** The notifications a read of the characteristic brings. */
	public synchronized List<byte[]> read(UUID uuid) {
		List<byte[]> answer = new ArrayList<byte[]>();
		if (is(uuid, Constants.QUERY_CHARGE)) {
			answer.add(busy ? packet(0x81, 0xBB, 0xBB, 0xBB)
					: packet(0x81, batteries[0], batteries[1], batteries[2], versions[0], versions[1], versions[2]));
		} else if (is(uuid, Constants.QUERY_DATA)) {
			if (busy) {
				answer.add(packet(0x82, 0xBB, 0xBB, 0xBB));
			} else {
				answer.addAll(recording);
			}
		}
		return answer;
	}

	/** Takes a write; returns the notifications it brings. */
	public synchronized List<byte[]> write(UUID uuid, byte[] value) {
		List<byte[]> answer = new ArrayList<byte[]>();
		if (is(uuid, Constants.QUERY_SET_DATA)) {
			if (refuseConfig) {
				answer.add(packet(0x89, 0x00, 0x00, 0x00));
			} else {
				configuration.add(value.clone());
				answer.add(packet(0x89, 0xAA, 0xAA, 0xAA));
			}
		} else if (is(uuid, Constants.QUERY_LOW_POWER) && value.length > 0 && value[0] == 0x09) {
			lowPower = true;
		}
		return answer;
	}

	private static boolean is(UUID uuid, String characteristic) {
		return uuid.toString().equalsIgnoreCase(characteristic);
	}

	private static byte[] packet(int... bytes) {
		byte[] packet = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			packet[i] = (byte) bytes[i];
		}
		return packet;
	}
}
