/*
 * Tests registration, profile editing and firmware reporting against a RankServer from
 * AppHost.startServer, started before and stopped after every test. The server's players and
 * firmware maps, keyed by Utils.getDeviceId, hold what the app sent, and assertions read them.
 * Provinces are picked from the list of the latest AlertDialog, and the tests wait with
 * AppHost.await for a toast or a server entry before asserting.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.activity.RegisterActivity;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.service.BlueContactService;
import com.garvefen.mobiyy.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private RankServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Clicks row which of the latest dialog's list; the tests use 9 for 江苏 and 2 for 上海.
	 */
	private static void pickProvince(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, which, which);
	}

	@Test
	public void registersANewPlayerAfterRefusingAnEmptyName() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.userPhone)).setText("13800138000");
		// With only a phone and no name, confirm is refused with a toast, and the server ends up
		// with a single player, so nothing went out for this attempt.
		register.findViewById(R.id.confirm).performClick();
		assertEquals("输入用户名不符合规则", ShadowToast.getTextOfLatestToast());

		((EditText) register.findViewById(R.id.userName)).setText("林丹");
		register.findViewById(R.id.userCity).performClick();
		pickProvince(9);
		// leftRadio and girlRadio are expected to reach the server as righthand 1 and sex 1.
		register.findViewById(R.id.leftRadio).performClick();
		register.findViewById(R.id.girlRadio).performClick();
		register.findViewById(R.id.confirm).performClick();
		AppHost.await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));

		Map<String, String> sent = server.players.get(Utils.getDeviceId(app));
		assertEquals(1, server.players.size());
		assertEquals("林丹", sent.get("username"));
		assertEquals("13800138000", sent.get("mobile"));
		assertEquals("江苏", sent.get("province"));
		assertEquals("1", sent.get("righthand"));
		assertEquals("1", sent.get("sex"));
		// Success also stores isReg and the province as cookies and starts MainActivity.
		assertEquals("true", Utils.getCookie(app, "isReg"));
		assertEquals("江苏", Utils.getCookie(app, "province"));
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void settingsEditSendsTheChangedProfile() throws Exception {
		String token = Utils.getDeviceId(app);
		// The profile is seeded as cookies and on the server with only token and name, so any
		// field the app sends later appears as a new key there.
		String[][] profile = { { "isReg", "true" }, { "isFirst", "false" }, { "username", "小明" }, { "mobile", "13900000000" },
				{ "province", "北京" }, { "righthand", "0" }, { "sex", "0" } };
		for (String[] cookie : profile) {
			Utils.setCookie(app, cookie[0], cookie[1]);
		}
		server.players.put(token, new java.util.HashMap<String, String>(Map.of("device_token", token, "username", "小明")));
		MainActivity main = AppHost.start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.radio_setting).performClick();
		AppHost.idle(100);
		TextView edit = (TextView) main.findViewById(R.id.edit);
		edit.performClick();
		assertEquals("保存", edit.getText().toString());
		EditText name = (EditText) main.findViewById(R.id.name);
		assertEquals(View.VISIBLE, name.getVisibility());
		// a phone number that fails the check is not sent
		((EditText) main.findViewById(R.id.phone)).setText("123");
		edit.performClick();
		// The sleep and idle give a send time to arrive, so a missing mobile shows nothing was
		// sent rather than not yet.
		Thread.sleep(300);
		AppHost.idle(100);
		assertNull(server.players.get(token).get("mobile"));
		edit.performClick();
		name.setText("小红");
		main.findViewById(R.id.province).performClick();
		pickProvince(2);
		main.findViewById(R.id.girlRadio).performClick();
		edit.performClick();
		AppHost.await(() -> "更新资料成功".equals(ShadowToast.getTextOfLatestToast()));

		Map<String, String> sent = server.players.get(token);
		assertEquals("小红", sent.get("username"));
		assertEquals("上海", sent.get("province"));
		assertEquals("1", sent.get("sex"));
		assertEquals("小红", ((TextView) main.findViewById(R.id.nameTxt)).getText().toString());

		// the saved profile is what the settings page shows again and the rank tab sends as city_rank
		assertEquals("上海", Utils.getCookie(app, "province"));
		// A new main screen must read the saved name, province and sex back.
		main = AppHost.start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.radio_setting).performClick();
		AppHost.idle(100);
		assertEquals("小红", ((TextView) main.findViewById(R.id.nameTxt)).getText().toString());
		assertEquals("上海", ((TextView) main.findViewById(R.id.province)).getText().toString());
		assertTrue(((android.widget.RadioButton) main.findViewById(R.id.girlRadio)).isChecked());
	}

	@Test
	public void batteryPacketWithVersionsReportsTheFirmware() throws Exception {
		// The service's private mGattCallback is taken by reflection and fed a QUERY_CALLBACK
		// characteristic directly, with a null gatt and no real connection.
		BlueContactService service = Robolectric.setupService(BlueContactService.class);
		Field field = BlueContactService.class.getDeclaredField("mGattCallback");
		field.setAccessible(true);
		BluetoothGattCharacteristic callback = new BluetoothGattCharacteristic(UUID.fromString(Constants.QUERY_CALLBACK), 0, 0);
		// The bytes 3, 4 and 5 at indices 4 to 6 are expected on the server as charger, racket and
		// waist versions, and the packet also broadcasts CHARGE_ACTION.
		callback.setValue(new byte[] { (byte) 0x81, 90, 70, 50, 3, 4, 5, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		((BluetoothGattCallback) field.get(service)).onCharacteristicChanged(null, callback);
		AppHost.await(() -> server.firmware.containsKey(Utils.getDeviceId(app)));

		Map<String, String> sent = server.firmware.get(Utils.getDeviceId(app));
		assertEquals("3", sent.get("charger_version"));
		assertEquals("4", sent.get("racket_version"));
		assertEquals("5", sent.get("waist_version"));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Constants.CHARGE_ACTION.equals(i.getAction())));
	}
}
