/*
 * Gathers static fields that any class reads and writes directly. They hold the broadcast action
 * names the screens and the service exchange, the GATT UUID strings with slots for the matching
 * characteristics, the Bluetooth manager, adapter and GATT of the connection, and the sync state
 * and buffer. refreshData resets the session choice and the connection state together.
 */
package com.garvefen.mobiyy.constants;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state shared by the screens and BlueContactService: broadcast actions, the sensor
 * set's GATT characteristics, the connection and the data of the running sync.
 */
public class Constants {

	public static final String CHARGE_ACTION = "com.mobi.yy.CHARGE_ACTION";
	public static final String COMMAND_ACTION = "com.mobi.yy.COMMAND_ACTION";
	public static final String DATA_ACTION = "com.mobi.yy.DATA_ACTION";
	public static final String TIME_ACTION = "com.mobi.yy.TIME_ACTION";
	public static final String UNBIND_ACTION = "com.mobi.yy.UNBIND_ACTION";

	/** 读电量 */
	public static final String QUERY_CHARGE = "0000fff1-0000-1000-8000-00805f9b34fb";
	/** 读数据 */
	public static final String QUERY_DATA = "0000fff2-0000-1000-8000-00805f9b34fb";
	/** 设备回传(通知) */
	public static final String QUERY_CALLBACK = "0000fff3-0000-1000-8000-00805f9b34fb";
	public static final String QUERY_DEBUG = "0000fff4-0000-1000-8000-00805f9b34fb";
	/** 低功耗 */
	public static final String QUERY_LOW_POWER = "0000fff5-0000-1000-8000-00805f9b34fb";
	/** 硬件配置 */
	public static final String QUERY_SET_DATA = "0000fff6-0000-1000-8000-00805f9b34fb";
	/**
	 * The standard Client Characteristic Configuration descriptor, which is written to turn
	 * notifications on.
	 */
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Null until a characteristic is assigned.
	 */
	public static BluetoothGattCharacteristic QUERY_CHARGE_CHARA;
	public static BluetoothGattCharacteristic QUERY_DATA_CHARA;
	public static BluetoothGattCharacteristic QUERY_CALLBACK_CHARA;
	public static BluetoothGattCharacteristic QUERY_DEBUG_CHARA;
	public static BluetoothGattCharacteristic QUERY_LOW_POWER_CHARA;
	public static BluetoothGattCharacteristic QUERY_SET_CHARA;

	public static BluetoothManager mBluetoothManager;
	public static BluetoothAdapter mBluetoothAdapter;
	public static BluetoothGatt mBluetoothGatt;

	/** hitsummary/jumpsummary id of the session shown; 0 is the newest */
	public static int ID = 0;
	public static boolean connState = false;
	public static int commandState = 0;
	public static long handlerTime = 0;
	/** hour of day of the last sync */
	public static int syncTime = 0;
	public static Typeface fontType;
	/** the groups of the running sync, as BlueContactService collects them */
	public static List<byte[]> dataList = new ArrayList<byte[]>();

	public static final String[] provinces = { "北京", "天津", "上海", "重庆", "河北", "山西", "辽宁", "吉林",
			"黑龙江", "江苏", "浙江", "安徽", "福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "海南", "四川",
			"贵州", "云南", "陕西", "甘肃", "青海", "台湾", "内蒙古", "广西", "西藏", "宁夏", "新疆", "香港", "澳门" };

	/**
	 * The configuration the sensors take on QUERY_SET, one write a second: 0x0A, the register and
	 * its value. Registers 0..12 are the racket sensor's, 13..25 the waist sensor's.
	 */
	public static final byte[][] commandConfig = new byte[26][];
	static {
		// sample rate (x100 Hz), accelerometer range (g), gyro range (x250 dps), quaternion on,
		// group size, then thresholds and filters
		byte[] values = { 4, 16, 8, 1, 7, 3, 20, 10, 5, 2, 1, 0, 1 };
		// values has 13 entries and i % 13 repeats them, so both sensors get the same settings:
		// entry 15 becomes {0x0A, 15, 8}, the same value as register 2.
		for (int i = 0; i < commandConfig.length; i++) {
			commandConfig[i] = new byte[] { 0x0A, (byte) i, values[i % values.length] };
		}
	}

	/** Back to the newest session and no connection, as at a new start. */
	public static void refreshData() {
		ID = 0;
		connState = false;
		commandState = 0;
		// Makes a new list instead of calling clear(), so code still holding the old list keeps
		// its groups.
		dataList = new ArrayList<byte[]>();
	}
}
