/*
 * Runs a timed LE scan, gathers each distinct device into the list the adapter shows, and on a tap
 * broadcasts command 3 with that device's address before closing. Only the UI thread touches
 * devices: scan results are posted onto it, and the Handler runs the stop there. Every scan
 * cancels the previous scan and its timer, clears the list and arms a new stop. This holds for the
 * first scan from onCreate and for later ones from the search button.
 */
package com.garvefen.mobiyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索YY: scans for LE devices for ten seconds and lists them; a pick asks MainActivity to
 * connect to it (command 3 with its address) and closes.
 */
@SuppressLint("NewApi")
public class BluetoothActivity extends BaseActivity {

	/**
	 * Scan length in milliseconds: stopScan runs ten seconds after each start.
	 */
	private static final long SCAN_PERIOD = 10000;

	private final List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
	private DeviceAdapter adapter;
	private TextView deviceMsg;
	private BluetoothAdapter bluetoothAdapter;
	private final Handler handler = new Handler();

	/**
	 * LE scan results arrive off the UI thread, so each one goes through runOnUiThread before the
	 * list and adapter change.
	 */
	private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A device seen again during a scan is skipped; BluetoothDevice equality is by
					// address, so each address is listed once.
					if (!devices.contains(device)) {
						devices.add(device);
						adapter.notifyDataSetChanged();
						deviceMsg.setText("找到" + devices.size() + "个设备");
					}
				}
			});
		}
	};

	private final Runnable stopScan = new Runnable() {
		@Override
		public void run() {
			bluetoothAdapter.stopLeScan(scanCallback);
			// When devices were found, the "found N" text set by the callback stays; only an empty
			// result replaces it.
			if (devices.isEmpty()) {
				deviceMsg.setText("未找到设备");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth);
		deviceMsg = (TextView) findViewById(R.id.deviceMsg);
		ListView list = (ListView) findViewById(R.id.deviceList);
		adapter = new DeviceAdapter(this);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Constants.COMMAND_ACTION);
				intent.putExtra("command", 3);
				intent.putExtra("address", devices.get(position).getAddress());
				sendBroadcast(intent);
				finish();
			}
		});
		findViewById(R.id.left_icon_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scan();
			}
		});
		// Prefers the adapter already kept in Constants and falls back to the system default. That
		// default is null on a device without Bluetooth, and scan then reports that LE is not
		// supported.
		bluetoothAdapter = Constants.mBluetoothAdapter != null ? Constants.mBluetoothAdapter : BluetoothAdapter.getDefaultAdapter();
		scan();
	}

	private void scan() {
		if (bluetoothAdapter == null) {
			deviceMsg.setText("不支持低功耗蓝牙");
			return;
		}
		// Dropping the pending stop first keeps an earlier timer from ending the new scan early; a
		// search tapped eight seconds in would otherwise stop after two.
		handler.removeCallbacks(stopScan);
		bluetoothAdapter.stopLeScan(scanCallback);
		devices.clear();
		adapter.notifyDataSetChanged();
		deviceMsg.setText("正在搜索YY…");
		bluetoothAdapter.startLeScan(scanCallback);
		handler.postDelayed(stopScan, SCAN_PERIOD);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both are undone here, so neither the timer nor a late scan result reaches a destroyed
		// screen.
		handler.removeCallbacks(stopScan);
		if (bluetoothAdapter != null) {
			bluetoothAdapter.stopLeScan(scanCallback);
		}
	}

	private class DeviceAdapter extends BaseAdapter {
		private final Activity activity;

		DeviceAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.item_device, parent, false);
			}
			BluetoothDevice device = devices.get(position);
			String name = device.getName();
			((TextView) convertView.findViewById(R.id.deviceName)).setText(name != null ? name : "未知设备");
			((TextView) convertView.findViewById(R.id.deviceNo)).setText(device.getAddress());
			return convertView;
		}
	}
}
