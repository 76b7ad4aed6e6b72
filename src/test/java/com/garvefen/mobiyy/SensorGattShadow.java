/*
 * Makes a BluetoothGatt reach the SensorDevice found at its address. A connection is announced
 * when the callback is set or when connect() is called, provided the device is found. Reads and
 * writes ask that device for packets and post them back one by one as changes of the
 * QUERY_CALLBACK characteristic. Those packets are delivered only after a descriptor write has
 * turned notifying on while connected.
 */
package com.garvefen.mobiyy;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.os.Looper;

import com.garvefen.mobiyy.constants.Constants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.List;
import java.util.UUID;

import sensor.SensorDevice;

/**
 * The host's radio: a GATT connection reaches the SensorDevice in range at its address (none
 * answers when it is out of range) and carries reads, writes and its notifications, each on the
 * main looper as Android's binder would hand them on.
 */
@Implements(BluetoothGatt.class)
public class SensorGattShadow extends ShadowBluetoothGatt {

	@RealObject
	private BluetoothGatt gatt;

	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Set by writeDescriptor and checked for each packet when it is delivered, so packets reach
	 * the app only after the app has enabled notifications.
	 */
	private boolean notifying;

	/**
	 * Null when no device answers at this address, for example after it is switched off.
	 */
	private SensorDevice device() {
		return SensorDevice.find(gatt.getDevice().getAddress());
	}

	@Override
	public void setGattCallback(BluetoothGattCallback callback) {
		super.setGattCallback(callback);
		// A connectGatt that only sets the callback also connects, without a separate connect()
		// call.
		reach();
	}

	@Implementation
	@Override
	protected boolean connect() {
		reach();
		return true;
	}

	/** Connects when the device is in range; the app discovers its service next. */
	private void reach() {
		final SensorDevice device = device();
		// With no device in range, or no callback to tell, no connection is announced, although
		// connect() still returns true.
		if (device != null && getGattCallback() != null) {
			addDiscoverableService(device.service());
			main.post(new Runnable() {
				@Override
				public void run() {
					notifyConnection(device.address);
				}
			});
		}
	}

	@Implementation
	@Override
	protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		// Answered only while connected; otherwise false and no packets are sent.
		return isConnected() && deliver(device().read(characteristic.getUuid()));
	}

	@Implementation
	@Override
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		return isConnected() && deliver(device().write(characteristic.getUuid(), characteristic.getValue()));
	}

	@Implementation
	@Override
	protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		// Any descriptor write turns notifications on when connected and off when not; the
		// descriptor's value is ignored.
		notifying = isConnected();
		return notifying;
	}

	private boolean deliver(final List<byte[]> packets) {
		final BluetoothGattCharacteristic callback = gatt.getService(SensorDevice.SERVICE)
				.getCharacteristic(UUID.fromString(Constants.QUERY_CALLBACK));
		main.post(new Runnable() {
			@Override
			public void run() {
				for (byte[] packet : packets) {
					// Checked again at delivery time, so packets queued before a disconnect are
					// dropped.
					if (notifying && isConnected()) {
						callback.setValue(packet);
						getGattCallback().onCharacteristicChanged(gatt, callback);
					}
				}
			}
		});
		return true;
	}
}
