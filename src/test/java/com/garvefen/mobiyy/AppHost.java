/*
 * Test support that stands in for the Android system under Robolectric. Tests usually store
 * cookies or session rows first, then open a screen with start, which binds BlueContactService
 * before building the activity. They then advance the main looper with idle, await or awaitStarted
 * so that posted work, timers and other threads can finish. scanFinds and connectedMain link a
 * SensorDevice to the shadow Bluetooth adapter, and putSession writes the same four tables that
 * the sync analysis fills.
 */
package com.garvefen.mobiyy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.constants.NetsConfig;
import com.garvefen.mobiyy.db.MobiDbHelper;
import com.garvefen.mobiyy.service.BlueContactService;
import com.garvefen.mobiyy.util.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import rankserver.RankServer;
import sensor.SensorDevice;

/**
 * The host's part that Android plays for the app under Robolectric: binding BlueContactService,
 * letting the clock run, and handing on the activities the app starts.
 */
public class AppHost {

	/** Makes bindService answer with a started BlueContactService, as Android would. */
	public static BlueContactService bindService() {
		Application app = RuntimeEnvironment.getApplication();
		// setupService runs the service's creation. The binder from its onBind is then registered
		// for the component, so the app's bindService receives it.
		BlueContactService service = Robolectric.setupService(BlueContactService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BlueContactService.class),
				service.onBind(null));
		return service;
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// Bound before the activity is built, so a bind made during setup finds the service.
		bindService();
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lets the main looper's clock run for the given time. */
	public static void idle(long millis) {
		// Advances the looper's simulated clock and runs everything that falls due within that
		// time.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds, for up to 10 s of real time. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			// The sleep gives background threads real time to work. Idling the looper then runs
			// whatever they posted to the main thread.
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The ranking server replacement on the port of the mobiyy.host setting. */
	public static RankServer startServer() throws IOException {
		// Only the port of the host URI is used, and the server listens on that port.
		return new RankServer(URI.create(NetsConfig.Host).getPort());
	}

	/** Switches the sensor set on and lets the running LE scans find it, as the radio would. */
	public static void scanFinds(SensorDevice device) {
		SensorDevice.switchOn(device);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// The device object is looked up by address. Setting its name lets a filter that matches
		// on names accept it.
		BluetoothDevice found = adapter.getRemoteDevice(device.address);
		shadowOf(found).setName(device.name);
		for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
			// Every registered scan callback receives the device with a fixed signal of −60 and an
			// empty scan record.
			callback.onLeScan(found, -60, new byte[0]);
		}
		// Runs the work that the callbacks posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	/** A registered player's main screen, reconnected at start to the device in range. */
	public static MainActivity connectedMain(SensorDevice device) {
		Application app = RuntimeEnvironment.getApplication();
		// The same cookies as registeredMain, plus config and device_address, which is the address
		// of the device switched on below.
		String[][] cookies = { { "isFirst", "false" }, { "isReg", "true" }, { "username", "小明" }, { "province", "北京" },
				{ "righthand", "0" }, { "sex", "0" }, { "config", "true" }, { "device_address", device.address } };
		for (String[] cookie : cookies) {
			Utils.setCookie(app, cookie[0], cookie[1]);
		}
		SensorDevice.switchOn(device);
		MainActivity main = start(MainActivity.class,
				new Intent(app, MainActivity.class));
		// 2.5 s of looper time lets the reconnect at start run.
		idle(2500);
		return main;
	}

	/** A registered player's main screen with no device bound. */
	public static MainActivity registeredMain() {
		Application app = RuntimeEnvironment.getApplication();
		String[][] cookies = { { "isFirst", "false" }, { "isReg", "true" }, { "username", "小明" }, { "province", "北京" },
				{ "righthand", "0" }, { "sex", "0" } };
		for (String[] cookie : cookies) {
			Utils.setCookie(app, cookie[0], cookie[1]);
		}
		// No device_address is stored, so no device is bound.
		return start(MainActivity.class, new Intent(app, MainActivity.class));
	}

	/** Puts a synced session into DbUtils' tables: hits as {type, speed, power, angle}. */
	public static void putSession(long time, int sporttime, int realtime, Object[][] hits, int[] jumpHeights, int distance) {
		SQLiteDatabase db = new MobiDbHelper(RuntimeEnvironment.getApplication())
				.getWritableDatabase();
		// Writes the summary rows directly with SQL, without going through handlerData.
		db.execSQL("insert into hitsummary (destime, hits, sporttime, realtime) values (?, ?, ?, ?)",
				new Object[] { time, hits.length, sporttime, realtime });
		db.execSQL("insert into jumpsummary (date, destime, realtime, jump, distance) values (?, ?, ?, ?, ?)",
				new Object[] { time, time, realtime, jumpHeights.length, distance });
		for (int i = 0; i < hits.length; i++) {
			// pid is the newest hitsummary id, so the hits attach to the session just inserted.
			// Each hit is timed one second after the one before it.
			db.execSQL("insert into hitinfo (pid, type, time, speed, power, angle) values ((select max(id) from hitsummary), ?, ?, ?, ?, ?)",
					new Object[] { hits[i][0], time + i * 1000, hits[i][1], hits[i][2], hits[i][3] });
		}
		for (int height : jumpHeights) {
			// All jumps share the session time; only their heights differ.
			db.execSQL("insert into jumpinfo (pid, time, distance) values ((select max(id) from jumpsummary), ?, ?)",
					new Object[] { time, height });
		}
		db.close();
	}

	public static void finishAnimations(Activity activity) {
		// Runs three seconds of looper time so that pending animations can end.
		idle(3000);
	}

	/** The next activity the app started, waiting up to 5 s of real time for timers and threads. */
	public static Intent awaitStarted(Activity from) throws InterruptedException {
		long end = System.currentTimeMillis() + Duration.ofSeconds(5).toMillis();
		Intent intent;
		// Polls every 50 ms and returns null when nothing has started within 5 s.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		return intent;
	}
}
