/*
 * Hosts the app's four-tab home screen and drives the Bluetooth LE link to the device through a
 * bound BlueContactService. One receiver handles the GATT connected/disconnected broadcasts and
 * Constants.COMMAND_ACTION. It updates the connection label and icon and the shared static
 * Constants.connState, and turns numbered commands into service reads, writes and connects. On a
 * first connect, or when the saved "config" cookie is "false", configWriter sends each
 * Constants.commandConfig entry in order while a non-cancelable dialog blocks the screen. The
 * connect, reconnect and config flows all share the single mDialog field, and mBluetoothLeService
 * stays null until binding completes.
 */
package com.garvefen.mobiyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.adapter.MyFragmentAdapter;
import com.garvefen.mobiyy.app.ActivityManager;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.fragment.DataFragment;
import com.garvefen.mobiyy.fragment.RankFragment;
import com.garvefen.mobiyy.fragment.SettingFragment;
import com.garvefen.mobiyy.fragment.UserFragment;
import com.garvefen.mobiyy.service.BlueContactService;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;
import com.garvefen.mobiyy.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 
 * @Description: 首页
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	
	private static final String TAG = "MainActivity";

	/**
	 * One listener instance is shared by all four tab radio buttons.
	 */
	private TabCheckedChangedListener tabCheck;

	private TextView title;
	private TextView stateTxt;
	private ImageView leftImg;
	private ImageView rightImg;
	private RadioButton dataRadio, rankRadio, userRadio, settingRadio;
	private CustomViewPager contentLayout;//当前的内容页
	
	private MyFragmentAdapter madapter;
	
	/**
	 * The array order sets the ViewPager indices 0 to 3 that TabCheckedChangedListener selects, so
	 * reordering it changes which page each tab opens.
	 */
	private Fragment[] fragments = new Fragment[] {new DataFragment(), new RankFragment(), new UserFragment(), new SettingFragment()};
	
	/**
	 * The only progress dialog, reused for connecting, reconnecting and hardware config; paths
	 * that end a flow dismiss it and set it to null so later isShowing checks see the current
	 * flow.
	 */
	private Dialog mDialog;
	private Activity mActivity;
	/**
	 * Time of the last Back press that showed the exit hint; it starts at 0, so the first press is
	 * always more than 3000 ms later and only shows the hint.
	 */
	private long mExitTime;

	private Intent intent;
	private BluetoothAdapter local;
	
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; the receiver's command cases
	 * call it without a null check.
	 */
	public BlueContactService mBluetoothLeService;
	private Handler mHandler = new Handler();
	
	private BroadcastReceiver broad = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// On disconnect the pending configWriter step is removed so no further config entries
			// are written to a dropped link.
			if (intent.getAction().equals("com.mobi.yy.ACTION_GATT_DISCONNECTED")) {
				
				Utils.showToast(mActivity, "设备已断开");
				Constants.connState = false;
				stateTxt.setText("连接YY");
				leftImg.setImageResource(R.drawable.selector_state_unconn);
				configHandler.removeCallbacks(configWriter);
				Utils.showToast(mActivity, "莫比YY连接失败");
				Constants.connState = false;
			} else if(intent.getAction().equals("com.mobi.yy.ACTION_GATT_CONNECTED")) {
				// Closes the "connecting" dialog opened by command 3 or by the reconnect in
				// initData.
				if(mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				Utils.showToast(mActivity, "莫比YY连接成功");
				Constants.connState = true;
				stateTxt.setText("同步数据");
				leftImg.setImageResource(R.drawable.selector_state_conn);
				Log.e(TAG, Utils.getCookie(MainActivity.this, "config")+"");
				// A missing "config" cookie (never configured) or "false" (last run failed) starts
				// the full config sequence; "true", written only when configWriter finishes, skips
				// it.
				if(Utils.getCookie(getApplicationContext(), "config") != null) {
					if(Utils.getCookie(MainActivity.this, "config").equals("false")) {
						
						mDialog = ProgressDialog.show(mActivity, "", "正在更新硬件，请暂时别移动设备" , false, false);
						// Resetting the index makes an interrupted earlier run restart from the
						// first entry.
						configIndex = 0;
						configHandler.post(configWriter);
					}
				} else {
					mDialog = ProgressDialog.show(mActivity, "", "正在更新硬件，请暂时别移动设备" , false, false);
					configIndex = 0;
					configHandler.post(configWriter);
				}
			} else {
				// A missing "command" extra gives 0, which falls to the default branch and does
				// nothing.
				int type = intent.getIntExtra("command", 0);
				switch (type) {
				case 1:
					// Commands 1 and 2 wait 2000 ms, set Constants.commandState to 1, then read
					// one characteristic; the service field is read when the runnable runs, not
					// when it is posted.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Constants.commandState = 1;
							mBluetoothLeService.readCharacteristic(Constants.QUERY_CHARGE_CHARA);
							MyLog.e("发送指令", "电池");
						}
					},2000);
					break;
				case 2:
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							Constants.commandState = 1;
							mBluetoothLeService.readCharacteristic(Constants.QUERY_DATA_CHARA);
							MyLog.e("发送指令", "数据");
						}
					},2000);
					break;
				case 3:
					// A true result only opens the "connecting" dialog; that dialog is closed
					// later, when the connected broadcast arrives.
					if(!mBluetoothLeService.connect(intent.getStringExtra("address"))) {
						if(mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}
						configHandler.removeCallbacks(configWriter);
						Utils.showToast(mActivity, "莫比YY连接失败");
						Constants.connState = false;
					} else {
						// The address is saved before the link is confirmed, so initData tries it
						// again on the next launch.
						Utils.setCookie(mActivity, "device_address", intent.getStringExtra("address"));
						mDialog = ProgressDialog.show(mActivity, "", "正在连接设备" , false, true);
						mDialog.setCanceledOnTouchOutside(false);
					}
					
					break;
				case 4:
					
					// Command 4 ends the config run and stores "false", so the next connect
					// repeats the whole sequence from index 0.
					if(mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
					mDialog = null;
					Utils.showToast(mActivity, "莫比YY硬件更新失败，请重启电池盒后再次尝试");
					Utils.setCookie(MainActivity.this, "config", "false");
					configHandler.removeCallbacks(configWriter);
					break;
				case 5:
					// Command 5 writes a one-byte value to QUERY_LOW_POWER_CHARA.
					byte[] b = new byte[1];
					b[0] = 0x09;
					mBluetoothLeService.writeCharacteristic(Constants.QUERY_LOW_POWER_CHARA, b);
					break;
				case 9:
					// Command 9 turns off notifications on QUERY_CALLBACK_CHARA after 500 ms.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mBluetoothLeService.setCharacteristicNotification(Constants.QUERY_CALLBACK_CHARA, false);
						}
					},500);
					break;
				case 10:
					unBindDevice();
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * Kept apart from mHandler so removeCallbacks(configWriter) touches only the config steps.
	 */
	private Handler configHandler = new Handler();
	private int configIndex = 0;
	// 逐条写入硬件配置指令，每秒一条
	private Runnable configWriter = new Runnable() {
		
		@Override
		public void run() {
			// With three entries the runs at 0, 1 and 2 s write indices 0, 1 and 2, and the run at
			// 3 s takes the else branch; total time is one second per entry.
			if(configIndex < Constants.commandConfig.length) {
				// The post-increment writes the current entry and then advances, so the logged
				// value is the count written so far.
				mBluetoothLeService.writeCharacteristic(Constants.QUERY_SET_CHARA, Constants.commandConfig[configIndex++]);
				MyLog.e("同步", configIndex+"");
				configHandler.postDelayed(this, 1000);
			} else {
				configIndex = 0;
				configHandler.removeCallbacks(configWriter);
				if(mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				} 
				mDialog = null;
				// Marks the device as configured so later connects skip the sequence.
				Utils.setCookie(MainActivity.this, "config", "true");
				Utils.showToast(mActivity, "莫比YY硬件更新成功");
			}
		}
	};
	
	/**
	 * On success it disconnects, clears the saved address so no reconnect happens at next launch,
	 * and broadcasts UNBIND_ACTION with state 0; any exception broadcasts state 1 instead.
	 */
	private void unBindDevice() {
		
		try{
			mBluetoothLeService.disconnect();
			Constants.connState = false;
			Utils.setCookie(mActivity, "device_address", null);
			Intent intent = new Intent(Constants.UNBIND_ACTION);
			intent.putExtra("state", 0);
			sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(mActivity, "解除绑定失败");
			Intent intent = new Intent(Constants.UNBIND_ACTION);
			intent.putExtra("state", 1);
			sendBroadcast(intent);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		ActivityManager.getInstance().add(mActivity);
		setContentView(R.layout.activity_main);
		// The receiver is registered before initData binds the service, so broadcasts sent during
		// the first connect are caught.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.COMMAND_ACTION);
		filter.addAction("com.mobi.yy.ACTION_GATT_CONNECTED");
		filter.addAction("com.mobi.yy.ACTION_GATT_DISCONNECTED");
		registerReceiver(broad, filter);
		Constants.refreshData();
		initView();
		initData();
		
	}
	@SuppressLint("NewApi")
	private void initData() {
		
		 // enable() returns before the adapter is on; nothing here waits for the enabled state.
		 local = BluetoothAdapter.getDefaultAdapter();
		 if (null != local) {
			 if (!local.isEnabled()) {
				 // 若蓝牙没打开就打开
				 local.enable();
				 }
		 }
		
		//绑定服务
		try {
			// If getSystemService returns null, getAdapter throws, and the catch shows the
			// unsupported toast and finishes.
			Constants.mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
	        Constants.mBluetoothAdapter = Constants.mBluetoothManager.getAdapter();
	        Intent gattServiceIntent = new Intent(this, BlueContactService.class);
			bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(mActivity, "不支持低功耗蓝牙，请确保手机支持蓝牙4.0，并且系统在4.3或以上");
			finish();
		}
        

		// With a saved address the reconnect runs 2000 ms later; if the service has not bound by
		// then the runnable returns and the cancelable dialog stays until the user closes it.
		if(Utils.getCookie(mActivity, "device_address") != null) {
			mDialog = ProgressDialog.show(mActivity, "", "正在绑定上次设备..." , false, true);
			mDialog.setCanceledOnTouchOutside(false);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if(mBluetoothLeService == null) {
						return;
					}
					if(!mBluetoothLeService.connect(Utils.getCookie(mActivity, "device_address"))) {
						Utils.showToast(mActivity, "绑定上次设备失败");
						Utils.setCookie(mActivity, "device_address", null);
						mDialog.dismiss();
						mDialog = null;
					} else {
						// A 30 s countdown with ignored ticks; only onFinish acts.
						timeout = new TimeOut(30*1000, 1000);
						timeout.start();
					}
				}
			}, 2000);
		} else {
			Utils.showToast(mActivity, "请点击左上角搜索YY");
		}
	}
	
private void initView() {
		
		title = (TextView) findViewById(R.id.title_text);
		dataRadio = (RadioButton) findViewById(R.id.radio_data);
		rankRadio = (RadioButton) findViewById(R.id.radio_rank);
		userRadio = (RadioButton) findViewById(R.id.radio_user);
		settingRadio = (RadioButton) findViewById(R.id.radio_setting);
		contentLayout = (CustomViewPager) findViewById(R.id.content);
		stateTxt = (TextView) findViewById(R.id.state_text);
		stateTxt.setOnClickListener(this);
		rightImg = (ImageView) findViewById(R.id.right_icon_iv);
		leftImg = (ImageView) findViewById(R.id.left_icon_iv);
		rightImg.setOnClickListener(this);
		leftImg.setOnClickListener(this);
		madapter = new MyFragmentAdapter(mActivity.getFragmentManager(), fragments);
		contentLayout.setAdapter(madapter);
		tabCheck = new TabCheckedChangedListener();
		dataRadio.setOnCheckedChangeListener(tabCheck);
		rankRadio.setOnCheckedChangeListener(tabCheck);
		userRadio.setOnCheckedChangeListener(tabCheck);
		settingRadio.setOnCheckedChangeListener(tabCheck);
		
		// Checking after the listener is attached fires it, which selects page 0, sets the title
		// and shows the right icon.
		dataRadio.setChecked(true);
	}
	
	class TabCheckedChangedListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton view, boolean isChecked) {
			// The previously checked button also fires with false; only the true call is acted on.
			if (isChecked) {
				switch (view.getId()) {
				case R.id.radio_data:
					contentLayout.setCurrentItem(0);
					title.setText("数据中心");
					rightImg.setVisibility(View.VISIBLE);
					break;
				case R.id.radio_rank:
					contentLayout.setCurrentItem(1);
					title.setText("排行榜");
					rightImg.setVisibility(View.INVISIBLE);
					break;
				case R.id.radio_user:
					contentLayout.setCurrentItem(2);
					title.setText("个人成长");
					rightImg.setVisibility(View.INVISIBLE);
					break;
				case R.id.radio_setting:
					contentLayout.setCurrentItem(3);
					rightImg.setVisibility(View.INVISIBLE);
					title.setText("设置");
					break;
				}
				
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open dialog; otherwise two presses within 3000 ms exit, the first
		// only showing the hint. Back always returns true, so the default Back handling never
		// runs.
		boolean flag = false;
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			} else {
						
				if(System.currentTimeMillis() - mExitTime > 3000){
					Toast.makeText(this, getResources().getString(R.string.activity_main_again_exit), Toast.LENGTH_SHORT).show();
					mExitTime = System.currentTimeMillis();
				}else{
					try{
						// The exit path disconnects, unbinds, turns Bluetooth off, unregisters the
						// receiver and calls MobiApp.onFini.
						mBluetoothLeService.disconnect();
						unbindService(mServiceConnection);
						
						if(null != local){
							if(local.isEnabled()){
								// 退出时关闭蓝牙
								local.disable();
							}
						}
						
						// The inner try lets MobiApp.onFini still run if unregistering throws.
						try {
							unregisterReceiver(broad);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						MobiApp.onFini();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
		
	/**
	 * 检查是否有新版本
	 */
	public void checkNewVer() {
		// Called on every onResume; automatic popup is off, so the listener decides, showing the
		// dialog only for status 0 and ignoring others.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(mActivity);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
					break;
				default:
					break;
				}
			}
		});
		
	}
	
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
        	mBluetoothLeService = ((BlueContactService.LocalBinder) service).getService();
            // A failed initialize or a missing Constants manager or adapter finishes the activity.
            if (!mBluetoothLeService.initialize()) {
            	Utils.showToast(mActivity, "初始化蓝牙失败");
                finish();
            }
            if ((Constants.mBluetoothManager == null)
            		|| (Constants.mBluetoothAdapter == null)) {
            	Utils.showToast(mActivity, "蓝牙设备不支持");
            	finish();
            }
        	
        }
        
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// leaving with back twice has already released both, so unregisterReceiver throws then
		try {
			unregisterReceiver(broad);
			unbindService(mServiceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		checkNewVer();
		// connState is a shared static that other screens can change while this one is hidden, so
		// the label and icon are rebuilt from it on every resume.
		if(Constants.connState){
			stateTxt.setText("同步数据");
			leftImg.setImageResource(R.drawable.selector_state_conn);
		} else {
			stateTxt.setText("连接YY");
			leftImg.setImageResource(R.drawable.selector_state_unconn);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_icon_iv:
			intent = new Intent(mActivity, CalendarActivity.class);
			startActivity(intent);
			break;
		case R.id.left_icon_iv:
			// When connected, both the icon and the label open SyncDataActivity; otherwise the
			// icon also refreshes Constants' manager and adapter before opening BluetoothActivity,
			// which the label does not.
			if(Constants.connState){
				Intent intent = new Intent(mActivity, SyncDataActivity.class);
				startActivity(intent);
			} else {
				Constants.mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		        Constants.mBluetoothAdapter = Constants.mBluetoothManager.getAdapter();
				Intent intent = new Intent(mActivity, BluetoothActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.state_text:
			if(Constants.connState){
				Intent intent = new Intent(mActivity, SyncDataActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(mActivity, BluetoothActivity.class);
				startActivity(intent);
			}
			break;
		}
	}
	
	/**
	 * Created only by the reconnect path in initData.
	 */
	private TimeOut timeout;
	class TimeOut extends CountDownTimer {
		
		/**
		 * @param millisInFuture
		 *            The number of millis in the future from the call to start()
		 *            until the countdown is done and onFinish() is called.
		 * @param countDownInterval
		 *            The interval along the way to receive onTick(long) callbacks.
		 */
		public TimeOut(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		public void onFinish() {
			// If the connected broadcast already dismissed the dialog, or connState is true, the
			// countdown ending does nothing.
			if (mDialog != null && mDialog.isShowing() && !Constants.connState) {
				mDialog.dismiss();
				mDialog = null;
				timeout.cancel();
				Utils.showToast(mActivity, "绑定上次设备失败,请点击左上角搜索YY");
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
