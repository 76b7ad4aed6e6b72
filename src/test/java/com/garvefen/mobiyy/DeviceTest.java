/*
 * Drives the app against a SensorDevice through Robolectric and checks the state text, toasts and
 * stored cookies after idling. Every test starts from the profile cookies written in setUp and
 * reaches MainActivity through AppHost. The connect helper walks the scan flow from the main
 * screen's left icon into BluetoothActivity and back, and most tests build on it. setUp makes a
 * fresh device for each test and tearDown switches its address off, so fields set on the device,
 * such as refuseConfig, busy or batteries, last only for one test.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.BatteryActivity;
import com.garvefen.mobiyy.activity.BluetoothActivity;
import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sensor.SensorDevice;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	private Application app;
	private SensorDevice device;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test here begins with these profile cookies, isReg among them; none of the tests
		// registers a user itself.
		Utils.setCookie(app, "isReg", "true");
		Utils.setCookie(app, "username", "小明");
		Utils.setCookie(app, "righthand", "0");
		Utils.setCookie(app, "sex", "0");
		// A new device for each test; tests change its public fields before calling connect() so
		// the app meets that behaviour on first contact.
		device = new SensorDevice("00:11:22:33:44:55", "MobiYY");
	}

	@After
	public void tearDown() {
		// Switching the address off keeps one test's device from answering in the next; only
		// reconnectsTheLastDeviceAtStart switches one on.
		SensorDevice.switchOff(device.address);
	}

	private MainActivity main() {
		return AppHost.start(MainActivity.class, new Intent(app, MainActivity.class));
	}

	/**
	 * The tests expect 同步数据 here while connected and 连接YY when not.
	 */
	private String state(MainActivity main) {
		return ((TextView) main.findViewById(R.id.state_text)).getText().toString();
	}

	/** Scans from the left icon, picks the device and lets the configuration run. */
	private MainActivity connect() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.left_icon_iv).performClick();
		// Robolectric only records the started intent, so the scan screen is built by hand from
		// it.
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(BluetoothActivity.class.getName(), scan.getComponent().getClassName());
		BluetoothActivity bluetooth = Robolectric.buildActivity(BluetoothActivity.class, scan).setup().get();
		AppHost.scanFinds(device);
		ListView list = (ListView) bluetooth.findViewById(R.id.deviceList);
		// Exactly one row is expected, so a scan that listed the device twice would fail here.
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// Choosing the row closes the scan screen, and the short idle lets the main screen carry
		// on with the connection.
		assertTrue(bluetooth.isFinishing());
		AppHost.idle(100);
		return main;
	}

	@Test
	public void scansConnectsAndConfiguresTheSensors() throws Exception {
		MainActivity main = connect();
		// The state text and the stored device_address are already set right after connecting,
		// while the configuration result only shows after the longer idle.
		assertEquals("同步数据", state(main));
		assertTrue(Constants.connState);
		assertEquals(device.address, Utils.getCookie(app, "device_address"));
		AppHost.idle(27000);
		assertEquals("莫比YY硬件更新成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", Utils.getCookie(app, "config"));
		// Twenty-six configuration entries are expected, and the one at index 25 has 25 in its
		// second slot.
		assertEquals(26, device.configuration.size());
		assertEquals(25, device.configuration.get(25)[1]);
	}

	@Test
	public void refusedConfigurationFails() throws Exception {
		// With refuseConfig set, the failure toast and config false are expected within 2000 of
		// idling; the same toast still being latest after a further 30000 shows no success toast
		// came later.
		device.refuseConfig = true;
		connect();
		AppHost.idle(2000);
		assertEquals("莫比YY硬件更新失败，请重启电池盒后再次尝试", ShadowToast.getTextOfLatestToast());
		assertEquals("false", Utils.getCookie(app, "config"));
		AppHost.idle(30000);
		assertEquals("莫比YY硬件更新失败，请重启电池盒后再次尝试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reconnectsTheLastDeviceAtStart() throws Exception {
		// A saved address and config true, with the device switched on before the screen starts,
		// are enough to reach the connected state without any scan.
		Utils.setCookie(app, "device_address", device.address);
		Utils.setCookie(app, "config", "true");
		SensorDevice.switchOn(device);
		MainActivity main = main();
		AppHost.idle(2500);
		assertEquals("同步数据", state(main));
	}

	@Test
	public void lastDeviceThatNeverAnswersTimesOut() throws Exception {
		// The address is saved but the device is never switched on, so after 33000 the app gives
		// up with a toast and falls back to 連接 text 连接YY.
		Utils.setCookie(app, "device_address", device.address);
		MainActivity main = main();
		AppHost.idle(33000);
		assertEquals("绑定上次设备失败,请点击左上角搜索YY", ShadowToast.getTextOfLatestToast());
		assertEquals("连接YY", state(main));
	}

	@Test
	public void settingsQueryBatterySendLowPowerAndUnbind() throws Exception {
		// The battery screen is expected to show these levels in order as 90%, 65% and 40%.
		device.batteries = new int[] { 90, 65, 40 };
		MainActivity main = connect();
		AppHost.idle(27000);
		main.findViewById(R.id.radio_setting).performClick();
		AppHost.idle(100);

		main.findViewById(R.id.query_battery).performClick();
		Intent battery = shadowOf(main).getNextStartedActivity();
		assertEquals(BatteryActivity.class.getName(), battery.getComponent().getClassName());
		BatteryActivity batteryScreen = Robolectric.buildActivity(BatteryActivity.class, battery).setup().get();
		AppHost.idle(2500);
		assertEquals("90%", ((TextView) batteryScreen.findViewById(R.id.battery1)).getText().toString());
		assertEquals("65%", ((TextView) batteryScreen.findViewById(R.id.battery2)).getText().toString());
		assertEquals("40%", ((TextView) batteryScreen.findViewById(R.id.battery3)).getText().toString());

		// A second BatteryActivity built from the same intent while the device is busy gets the
		// busy toast instead of levels.
		device.busy = true;
		Robolectric.buildActivity(BatteryActivity.class, battery).setup();
		AppHost.idle(2500);
		assertEquals("设备繁忙，请稍后再查询电量", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.low_power).performClick();
		AppHost.idle(100);
		assertTrue(device.lowPower);

		// Unbinding clears the connection flag and the saved address and broadcasts UNBIND_ACTION;
		// afterwards the battery query and the low-power button each only toast, with different
		// messages.
		main.findViewById(R.id.unbind).performClick();
		AppHost.idle(100);
		assertFalse(Constants.connState);
		assertNull(Utils.getCookie(app, "device_address"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Constants.UNBIND_ACTION.equals(i.getAction())));
		assertEquals("连接YY", state(main));

		main.findViewById(R.id.query_battery).performClick();
		assertEquals("未连接到任何设备", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.low_power).performClick();
		assertEquals("未连接设备，请先连接设备", ShadowToast.getTextOfLatestToast());
	}
}
