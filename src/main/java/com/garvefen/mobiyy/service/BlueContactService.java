/*
 * Runs a bound Android service that opens a Bluetooth LE GATT connection and keeps the connection,
 * adapter and found characteristics in static fields of Constants. After connecting, the callback
 * discovers services, and initService picks six characteristics by UUID, turns on notifications
 * for the callback characteristic and broadcasts that the device is connected. Incoming
 * notifications are sorted by their first byte. Charge packets turn into charge broadcasts and a
 * firmware version upload. Some packets are command or status signals, and all other packets are
 * sync data that is put together into groups in Constants.dataList while progress is broadcast.
 * Callers must run initialize before connect, because the other methods check for the static
 * adapter.
 */
package com.garvefen.mobiyy.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.util.Log;

import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.constants.NetsConfig;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

@SuppressLint("NewApi")
public class BlueContactService extends Service {

	private final static String LOG_TAG = BlueContactService.class.getSimpleName();
	/**
	 * These statics are shared by every instance. SyncDataActivity resets them before each transfer,
	 * and they are reset again when a transfer completes.
	 */
	public static int firstSize;
	/**
	 * Set from a head packet whose byte 3 is 0xfe, and used as the group count of the second phase
	 * in the 50..100 progress formula.
	 */
	public static int secondSize;
	/**
	 * Counts head packets whose bytes 2 and 3 are both zero. A count of 2 switches to the second
	 * phase and, together with zeroFlag, ends the transfer.
	 */
	public static int zeroCount;
	/**
	 * Set once the transfer has finished; the timeout reads it to decide whether to report a
	 * stall.
	 */
	public static boolean zeroFlag;
	/**
	 * Picks the progress formula. It is set by a 0xfe head packet or by the second zero head
	 * packet.
	 */
	public static boolean secondFlag;
	public static boolean isSend;
	/**
	 * Holds the bytes of the group being received. A new ArrayList is made on each head packet,
	 * and it is null between transfers and after a timeout.
	 */
	private List<Byte> groupData;
	/**
	 * Counts head packets in this transfer, including the zero-size heads, and feeds both progress
	 * formulas.
	 */
	public static int groupIndex;

	/**
	 * Five-second timeout for the data transfer; the one-second ticks do nothing.
	 */
	private TimeOut timeOut = new TimeOut(5000, 1000);

	/**
	 * If the countdown runs out before zeroFlag is set, this sends msg 7 on DATA_ACTION and drops
	 * the partly built group. The counters and Constants.dataList are left as they are.
	 */
	class TimeOut extends CountDownTimer {

		public TimeOut(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (!zeroFlag) {
				Intent dataIntent = new Intent(Constants.DATA_ACTION);
				dataIntent.putExtra("msg", 7);
				MobiApp.mcontext.sendBroadcast(dataIntent);
				timeOut.cancel();
				groupData = null;
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}

	}

	/**
	 * Address of the last new connection, so that connect can reuse the existing GATT for the same
	 * device.
	 */
	private String mBluetoothDeviceAddress;
	private int mConnectionState = STATE_DISCONNECTED;

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			// Discovery is started on the shared Constants.mBluetoothGatt, not on the gatt
			// argument, and its result comes back in onServicesDiscovered.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				MyLog.d(LOG_TAG, "success" + status);
				Constants.mBluetoothGatt.discoverServices();

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				MyLog.d(LOG_TAG, "faild" + status);
				// The GATT object is not closed here; listeners of the disconnected action decide
				// what happens next.
				broadcastUpdate("com.mobi.yy.ACTION_GATT_DISCONNECTED");

			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				MyLog.d(LOG_TAG, "onServicesDiscovered received: " + status);
				initService();
			} else {
				// A failed discovery is reported with the same disconnected action as a lost link.
				broadcastUpdate("com.mobi.yy.ACTION_GATT_DISCONNECTED");
				MyLog.d(LOG_TAG, "onServicesDiscovered note received: " + status);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
		}

		// The size fields are read first for every header, and then exactly one header branch
		// runs. A packet whose first byte matches none of the listed headers is treated as sync
		// data.
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {

			// Twenty boxed bytes padded with zero, so a short packet reads as 0 at every index
			// past its length.
			Byte[] tmpData = new Byte[20];
			byte[] value = characteristic.getValue();
			// Packets outside 4 to 20 bytes are dropped, which keeps the reads of byte 3 and the
			// copy into tmpData in range.
			if (value == null || value.length < 4 || value.length > tmpData.length) {
				MyLog.e(LOG_TAG, "unexpected packet length");
				return;
			}
			Arrays.fill(tmpData, Byte.valueOf((byte) 0));
			int header = value[0] & 0xFF;
			for (int j = 0; j < value.length; j++) {
				tmpData[j] = value[j];
			}

			// The low nibble of byte 1 marks the packet: 1 means the head of a group and 7 means
			// the end. Any other value makes it a middle packet.
			boolean isHead = (tmpData[1] & 0x0F) == 0x01;
			boolean isEnd = (tmpData[1] & 0x0F) == 0x07;
			// A head packet with byte 3 equal to 0xfc carries the first-phase size, read through
			// Utils at offset 4 with length 2.
			if (tmpData[3] == (byte) 0xfc && isHead) {
				firstSize = Utils.getIntFromBytes(characteristic.getValue(), 4, 2);
				Log.d(LOG_TAG, firstSize +"firstSize");
			}
			if (tmpData[3] == (byte) 0xfe && isHead) {
				secondFlag = true;
				secondSize = Utils.getIntFromBytes(characteristic.getValue(), 4, 2);
				Log.d(LOG_TAG, "secondSize"+secondSize);
			}
			// Three 0xBB bytes after the header send msg 0. Any other value sends msg 1 with bytes
			// 1 to 3 as battery extras.
			if (header == 0x81) {
				Intent charge = new Intent(Constants.CHARGE_ACTION);
				if ((characteristic.getValue()[1] & 0xFF) == 0xBB && (characteristic.getValue()[2] & 0xFF) == 0xBB
						&& (characteristic.getValue()[3] & 0xFF) == 0xBB) {
					charge.putExtra("msg", 0);
					sendBroadcast(charge);
				} else {
					charge.putExtra("msg", 1);
					charge.putExtra("battery1", characteristic.getValue()[1]);
					charge.putExtra("battery2", characteristic.getValue()[2]);
					charge.putExtra("battery3", characteristic.getValue()[3]);

					// The version bytes 4 to 6 are uploaded only when the packet has at least 7
					// bytes. The charge broadcast is sent whether the post succeeds, fails or
					// throws.
					if (value.length > 6) {
					AjaxParams params = new AjaxParams();
					params.put("device_token", Utils.getDeviceId(getApplicationContext()));
					params.put("charger_version", "" + characteristic.getValue()[4]);
					params.put("racket_version", "" + characteristic.getValue()[5]);
					params.put("waist_version", "" + characteristic.getValue()[6]);
					try {
						MobiApp.getFinalHttp().post(NetsConfig.Upload_firmware_version, params, new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								MyLog.e("post_data", t + Utils.getDeviceId(getApplicationContext()));

							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								super.onFailure(t, errorNo, strMsg);

							}

						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					sendBroadcast(charge);
				}

			} else if (header == 0x84) {
				MyLog.d(LOG_TAG, header + "");
			} else if (header == 0x83 || header == 0x87) {
				
			} else if (header == 0x89) {
			
				// Command 4 is sent only when none of bytes 1 to 3 is 0xAA, because a single 0xAA
				// stops it.
				if ((characteristic.getValue()[1] & 0xFF) != 0xAA && (characteristic.getValue()[2] & 0xFF) != 0xAA && (characteristic.getValue()[3] & 0xFF) != 0xAA) {
					
					Intent intent = new Intent(Constants.COMMAND_ACTION);
					intent.putExtra("command", 4);
					MobiApp.mcontext.sendBroadcast(intent);
				}
			} else if (header == 0x82) {
				// A 0x82 packet only matters when bytes 1 to 3 are all 0xBB; any other 0x82 packet
				// is ignored.
				if ((characteristic.getValue()[1] & 0xFF) == 0xBB && (characteristic.getValue()[2] & 0xFF) == 0xBB
						&& (characteristic.getValue()[3] & 0xFF) == 0xBB) {
					Intent intent = new Intent(Constants.DATA_ACTION);
					intent.putExtra("msg", 0);
					MobiApp.mcontext.sendBroadcast(intent);
				}
			} else {
				// Every data packet starts the timeout again, so a stall is reported five seconds
				// after the last packet, not after the first.
				timeOut.start();
				if ((tmpData[2] == 0 && tmpData[3] == 0 && isHead)) {
					zeroCount++;
				}
				if (zeroCount == 2) {
					secondFlag = true;
				}
				// Head and end are different nibble values, so completion comes on the end packet
				// of the group that follows the second zero head.
				if (zeroCount == 2 && (isEnd)) {
					zeroFlag = true;
				}

				// When a new group starts, the previous group is copied into a byte array and
				// appended to Constants.dataList.
				if (groupData != null && isHead) {
					byte[] tmpByte = new byte[groupData.size()];
					for (int j = 0; j < groupData.size(); j++) {
						tmpByte[j] = groupData.get(j).byteValue();
					}
					MyLog.e("data_begin", groupData.size() + "size");

					Constants.dataList.add(tmpByte);
				}

				// The head packet opens the new group, and its own payload is then added below as
				// the first 16 bytes.
				if (isHead) {

					groupIndex++;
					groupData = new ArrayList<Byte>();
				}

				// Each packet adds bytes 2 to 17, which is 16 bytes with zero padding for short
				// packets. The 112 limit caps a group at seven packets: a head plus six more reach
				// 112, and an eighth packet is skipped.
				if (groupData.size() < 112) {
					groupData.addAll(Arrays.asList(Arrays.copyOfRange(tmpData, 2, 18)));
				}

				// Progress is broadcast as msg 4, and only on end packets.
				Intent updateIntent = new Intent(Constants.DATA_ACTION);
				updateIntent.putExtra("msg", 4);
				if (!secondFlag && isEnd) {
					// First phase maps onto 0..50. The division is integer, so Math.round does not
					// round. For example, firstSize 48 and groupIndex 25 give 25 * 50 / 50 = 25.
					// Adding 2 keeps the divisor nonzero when firstSize is 0.
					updateIntent.putExtra("increaseNum", Math.round(groupIndex * 50 / (firstSize + 2)));
					MyLog.d(LOG_TAG, groupIndex + "dataList:" + "f" + firstSize+zeroCount+zeroFlag);
					MobiApp.mcontext.sendBroadcast(updateIntent);
				} else if (secondFlag && isEnd) {
					// Second phase maps onto 50..100, counting from groupIndex firstSize + 2. For
					// example, firstSize 48, secondSize 18 and groupIndex 60 give
					// (60 - 50) * 50 / 20 + 50 = 75.
					updateIntent.putExtra("increaseNum", (Math.round((groupIndex - firstSize - 2) * 50 / (secondSize + 2))) + 50);
					MyLog.d(LOG_TAG, groupIndex + "d:" + "f" + firstSize + "secondSize:" + secondSize+zeroCount+zeroFlag);
					MobiApp.mcontext.sendBroadcast(updateIntent);
				}

				// On completion, msg 3 is sent if both sizes are 0. Otherwise the order is msg 5,
				// handlerData, msg 6, then msg 2, with msg 1 sent if anything throws. The timeout is
				// cancelled first. The static counters are reset and groupData is dropped afterwards,
				// but Constants.dataList is left as it is.
				if (zeroCount == 2 && zeroFlag) {
					timeOut.cancel();
					MyLog.d(LOG_TAG, "读取数据完毕");
					Intent dataIntent = new Intent(Constants.DATA_ACTION);
					// 数据未获取到
					if (firstSize == 0 && secondSize == 0) {
						dataIntent.putExtra("msg", 3);
						MobiApp.mcontext.sendBroadcast(dataIntent);
					} else {
						try {
							MyLog.d(LOG_TAG, System.currentTimeMillis() + "start");
							Intent intent = new Intent(Constants.DATA_ACTION);
							intent.putExtra("msg", 5);
							MobiApp.mcontext.sendBroadcast(intent);
							Utils.handlerData();
							Intent intent2 = new Intent(Constants.DATA_ACTION);
							intent2.putExtra("msg", 6);
							MobiApp.mcontext.sendBroadcast(intent2);
							MyLog.d(LOG_TAG, System.currentTimeMillis() + "finish");
							MyLog.d(LOG_TAG, "读取数据完毕" + Constants.dataList.size());
							dataIntent.putExtra("msg", 2);
							MobiApp.mcontext.sendBroadcast(dataIntent);
						} catch (Exception e) {
							e.printStackTrace();
							Intent intent = new Intent(Constants.DATA_ACTION);
							intent.putExtra("msg", 1);
							MobiApp.mcontext.sendBroadcast(intent);
						}
					}

					zeroFlag = false;
					zeroCount = 0;
					groupIndex = 0;
					groupData = null;

					firstSize = 0;
					secondSize = 0;
					secondFlag = false;
				}
			}
		}
	};

	/**
	 * Runs after discovery succeeds. It compares each characteristic's UUID text, ignoring case,
	 * against six UUIDs in Constants and stores the matches in static fields.
	 */
	private void initService() {
		MyLog.d(LOG_TAG, "initService");
		List<BluetoothGattService> serviceList = Constants.mBluetoothGatt.getServices();
		for (BluetoothGattService mBluetoothGattService : serviceList) {
			for (BluetoothGattCharacteristic mBluetoothGattCharacteristic : mBluetoothGattService.getCharacteristics()) {
				MyLog.e(LOG_TAG, mBluetoothGattCharacteristic.getUuid().toString());
				if (mBluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(Constants.QUERY_CHARGE))
					Constants.QUERY_CHARGE_CHARA = mBluetoothGattCharacteristic;
				else if (mBluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(Constants.QUERY_DATA))
					Constants.QUERY_DATA_CHARA = mBluetoothGattCharacteristic;
				else if (mBluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(Constants.QUERY_CALLBACK))
					Constants.QUERY_CALLBACK_CHARA = mBluetoothGattCharacteristic;
				else if (mBluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(Constants.QUERY_DEBUG))
					Constants.QUERY_DEBUG_CHARA = mBluetoothGattCharacteristic;
				else if (mBluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(Constants.QUERY_LOW_POWER))
					Constants.QUERY_LOW_POWER_CHARA = mBluetoothGattCharacteristic;
				else if (mBluetoothGattCharacteristic.getUuid().toString().equalsIgnoreCase(Constants.QUERY_SET_DATA))
					Constants.QUERY_SET_CHARA = mBluetoothGattCharacteristic;
			}
		}

		// The connected broadcast goes out only when all six characteristics are known; otherwise
		// nothing is sent. Matches left from an earlier connection are not cleared, so they also
		// count.
		if (Constants.QUERY_CHARGE_CHARA != null && Constants.QUERY_DATA_CHARA != null && Constants.QUERY_CALLBACK_CHARA != null && Constants.QUERY_DEBUG_CHARA != null
				&& Constants.QUERY_LOW_POWER_CHARA != null && Constants.QUERY_SET_CHARA != null) {
			setCharacteristicNotification(Constants.QUERY_CALLBACK_CHARA, true);
			MyLog.d(LOG_TAG, "broadcastConnected");
			broadcastUpdate("com.mobi.yy.ACTION_GATT_CONNECTED");
		}
	}

	/**
	 * Sends a plain broadcast with no extras, so receivers rely only on the action string.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * 本地Binder
	 */
	public class LocalBinder extends Binder {
		/**
		 * Lets a client bound in the same process call this service's methods directly.
		 */
		public BlueContactService getService() {
			return BlueContactService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Looks up the BluetoothManager only once but reads the adapter again on each call, and
	 * returns false if either cannot be found.
	 */
	public boolean initialize() {

		if (Constants.mBluetoothManager == null) {
			Constants.mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);

			if (Constants.mBluetoothManager == null) {
				MyLog.e(LOG_TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		Constants.mBluetoothAdapter = Constants.mBluetoothManager.getAdapter();
		if (Constants.mBluetoothAdapter == null) {
			MyLog.e(LOG_TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Returns true when a connection attempt has been started, not when it has finished. The
	 * outcome arrives through mGattCallback as broadcasts.
	 */
	public boolean connect(final String address) {
		if (Constants.mBluetoothAdapter == null) {
			MyLog.e(LOG_TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		} else if (address == null) {
			MyLog.e(LOG_TAG, " unspecified address.");
			return false;
		}

		// After close sets the shared GATT to null, this reuse check fails, so a new GATT is made
		// even for the same address.
		if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && Constants.mBluetoothGatt != null) {
			MyLog.e(LOG_TAG, "Trying to use an existing mBluetoothGatt for connection.");
			return Constants.mBluetoothGatt.connect();
		}

		final BluetoothDevice device = Constants.mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			MyLog.e(LOG_TAG, "Device not found.  Unable to connect.");
			return false;
		}

		// autoConnect is false, so the link is attempted directly and is not waited for in the
		// background.
		Constants.mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		MyLog.e(LOG_TAG, "Trying to create a new connection.");
		mBluetoothDeviceAddress = address;
		return true;
	}

	/**
	 * Releases the GATT and clears the shared field, so the next connect makes a fresh connection.
	 */
	public void close() {
		if (Constants.mBluetoothGatt != null) {
			Constants.mBluetoothGatt.close();
			Constants.mBluetoothGatt = null;
		}
	}

	/**
	 * Only whether the read was queued is logged; the value would come back in
	 * onCharacteristicRead.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (Constants.mBluetoothAdapter == null || Constants.mBluetoothGatt == null) {
			MyLog.e(LOG_TAG, "BluetoothAdapter not initialized");
			return;
		}
		boolean readStarted = Constants.mBluetoothGatt.readCharacteristic(characteristic);
		MyLog.d(LOG_TAG, readStarted + "");
	}

	/**
	 * Sets the value on the characteristic and then queues the write; nothing is done if no
	 * adapter or GATT exists yet.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] b) {

		if (Constants.mBluetoothAdapter == null || Constants.mBluetoothGatt == null) {
			MyLog.e(LOG_TAG, "BluetoothAdapter not initialized");
			return;
		}
		characteristic.setValue(b);
		Constants.mBluetoothGatt.writeCharacteristic(characteristic);
	}

	/**
	 * Returns null when there is no GATT. Otherwise it asks to connect first, then returns the
	 * services already discovered.
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		if (Constants.mBluetoothGatt == null)
			return null;
		Constants.mBluetoothGatt.connect();
		return Constants.mBluetoothGatt.getServices();
	}

	/**
	 * Keeps the GATT object, so a later connect to the same address can reuse it. The state change
	 * callback sends the disconnected broadcast.
	 */
	public void disconnect() {
		if (Constants.mBluetoothAdapter == null || Constants.mBluetoothGatt == null) {
			MyLog.e(LOG_TAG, "BluetoothAdapter not initialized");
			return;
		}

		Constants.mBluetoothGatt.disconnect();
	}

	/**
	 * Notifications are switched on locally for any characteristic. Only the callback
	 * characteristic also has its client configuration descriptor written, so that the peripheral
	 * starts sending.
	 */
	@SuppressLint("NewApi")
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (Constants.mBluetoothAdapter == null || Constants.mBluetoothGatt == null || characteristic == null) {
			MyLog.e(LOG_TAG, "BluetoothAdapter not initialized");
			return;
		}
		Constants.mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		if (Constants.QUERY_CALLBACK.equalsIgnoreCase(characteristic.getUuid().toString())) {
			BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(Constants.CLIENT_CHARACTERISTIC_CONFIG));
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			Constants.mBluetoothGatt.writeDescriptor(descriptor);

		}
	}
}
