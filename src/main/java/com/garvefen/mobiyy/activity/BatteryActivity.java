/*
 * Sends command 1 on COMMAND_ACTION as soon as the screen opens and shows the reply that arrives
 * on CHARGE_ACTION in three text views. The receiver is registered before the command goes out, so
 * a quick reply is not missed, and onDestroy unregisters it.
 */
package com.garvefen.mobiyy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.util.Utils;

/**
 * 电量: asks the device for its battery levels (command 1) and shows those of the charging box,
 * the racket sensor and the waist sensor.
 */
public class BatteryActivity extends BaseActivity {

	/**
	 * Filled in layout order, so index i shows the extra "battery" + (i + 1).
	 */
	private TextView[] batteries;

	private final BroadcastReceiver chargeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing or zero "msg" extra means no levels came back, so the old percentages stay
			// and only a busy toast is shown.
			if (intent.getIntExtra("msg", 0) == 0) {
				Utils.showToast(BatteryActivity.this, "设备繁忙，请稍后再查询电量");
				return;
			}
			for (int i = 0; i < batteries.length; i++) {
				// The & 0xFF reads the byte as unsigned, so a stored (byte) 0xC8 shows "200%" and
				// not "-56%"; a missing extra shows "0%".
				batteries[i].setText((intent.getByteExtra("battery" + (i + 1), (byte) 0) & 0xFF) + "%");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery);
		batteries = new TextView[] { (TextView) findViewById(R.id.battery1), (TextView) findViewById(R.id.battery2),
				(TextView) findViewById(R.id.battery3) };
		findViewById(R.id.left_icon_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		registerReceiver(chargeReceiver, new IntentFilter(Constants.CHARGE_ACTION));
		Intent intent = new Intent(Constants.COMMAND_ACTION);
		intent.putExtra("command", 1);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(chargeReceiver);
	}
}
