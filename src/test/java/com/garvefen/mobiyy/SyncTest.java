/*
 * Syncs recorded play sessions from a connected SensorDevice into the app's database and on to the
 * ranking server. The server starts with this device's token as a registered player. Each sync
 * taps the state text, runs SyncDataActivity until it finishes and then destroys it. The test then
 * reads the database rows and the server's uploads. The second sync adds its rows with pid and id
 * 2, next to the first session's rows.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.activity.SyncDataActivity;
import com.garvefen.mobiyy.db.MobiDbHelper;
import com.garvefen.mobiyy.struct.StrokeStruct.StrokeType;
import com.garvefen.mobiyy.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rankserver.RankServer;
import sensor.PlaySession;
import sensor.SensorDevice;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	private Application app;
	private RankServer server;
	private SensorDevice device;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AppHost.startServer();
		device = new SensorDevice("00:11:22:33:44:66", "MobiYY");
		String token = Utils.getDeviceId(app);
		// The player is put straight into the server's map, bypassing /register; the HashMap copy
		// keeps the entry mutable, which Map.of alone is not.
		server.players.put(token, new java.util.HashMap<String, String>(Map.of("device_token", token, "username", "小明", "province", "北京")));
	}

	@After
	public void tearDown() {
		server.stop();
		SensorDevice.switchOff(device.address);
	}

	/** Syncs through the state text until the sync screen closes, as Android then destroys it. */
	private void sync(MainActivity main) throws InterruptedException {
		// Robolectric only records the started intent, so the sync screen is built from it by
		// hand.
		main.findViewById(R.id.state_text).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SyncDataActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SyncDataActivity> screen = Robolectric.buildActivity(SyncDataActivity.class, intent).setup();
		// One pause and resume before the transfer runs.
		screen.pause().resume();
		AppHost.idle(2500);
		// Polls after a fixed 2.5 s idle until the screen has called finish.
		AppHost.await(() -> screen.get().isFinishing());
		// Destroys the screen as Android would after finish, so the next sync builds a new one.
		screen.pause().stop().destroy();
	}

	/**
	 * Opens a new helper for each query and closes it afterwards; text columns come back as String
	 * and every other column as a long, so callers cast to Long.
	 */
	private static List<Object[]> rows(String sql) {
		SQLiteDatabase db = new MobiDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		List<Object[]> rows = new ArrayList<Object[]>();
		while (cursor.moveToNext()) {
			Object[] row = new Object[cursor.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = cursor.getType(i) == Cursor.FIELD_TYPE_STRING ? cursor.getString(i) : (Object) cursor.getLong(i);
			}
			rows.add(row);
		}
		cursor.close();
		db.close();
		return rows;
	}

	@Test
	public void syncsTwoDescribedSessionsIntoTheDatabaseAndUploadsThem() throws Exception {
		// an install upgraded from a version without the jump tables
		app.openOrCreateDatabase("mobiyy", 0, null).setVersion(4);
		MainActivity main = AppHost.connectedMain(device);
		// A 16-second session with one smash and three clears at rising strength (0.6, 1.0, 1.4),
		// two jumps (0.5, then 0.4) and a run from 12 to 15.
		device.recording = new PlaySession(16).swing(2, StrokeType.FOREHAND_SMASH, 1.2f).swing(5, StrokeType.FOREHAND_CLEAR, 0.6f)
				.swing(8, StrokeType.FOREHAND_CLEAR, 1.0f).swing(11, StrokeType.FOREHAND_CLEAR, 1.4f).jump(3, 0.5f).jump(9, 0.4f)
				.run(12, 15).packets();
		sync(main);
		assertEquals("同步数据完成", ShadowToast.getTextOfLatestToast());

		List<Object[]> hits = rows("select type, speed, power, angle from hitinfo where pid = 1 order by time");
		assertEquals(4, hits.size());
		assertEquals("扣杀球", hits.get(0)[0]);
		for (int i = 1; i < 4; i++) {
			assertEquals("高远球", hits.get(i)[0]);
		}
		// Speed and power must rise strictly with each clear's strength.
		assertTrue((Long) hits.get(2)[1] > (Long) hits.get(1)[1] && (Long) hits.get(3)[1] > (Long) hits.get(2)[1]);
		assertTrue((Long) hits.get(2)[2] > (Long) hits.get(1)[2] && (Long) hits.get(3)[2] > (Long) hits.get(2)[2]);
		assertEquals(4L, rows("select hits from hitsummary where id = 1").get(0)[0]);
		// The sport time equals the session length of 16.
		assertEquals(16L, rows("select sporttime from hitsummary where id = 1").get(0)[0]);
		List<Object[]> jumps = rows("select distance from jumpinfo where pid = 1 order by time");
		assertEquals(2, jumps.size());
		// The 0.5 jump must come out longer than the 0.4 one.
		assertTrue((Long) jumps.get(0)[0] > (Long) jumps.get(1)[0]);
		assertEquals(2L, rows("select jump from jumpsummary where id = 1").get(0)[0]);
		assertEquals(1, rows("select * from growthStatistics").size());
		assertNotNull(Utils.getCookie(app, "stamina"));
		// The upload happens after the sync screen closes, so the test waits for it.
		AppHost.await(() -> server.uploads.containsKey(Utils.getDeviceId(app)));
		// Upload values are strings; the one smash and three clears add up to 4 strokes.
		assertEquals("4", server.uploads.get(Utils.getDeviceId(app)).get(0).get("strokes_all"));
		assertEquals("2", server.uploads.get(Utils.getDeviceId(app)).get(0).get("jumps"));
		assertEquals("1", server.uploads.get(Utils.getDeviceId(app)).get(0).get("strokes_smash"));
		assertEquals("3", server.uploads.get(Utils.getDeviceId(app)).get(0).get("strokes_clear"));

		// A 10-second session with two strokes and three jumps, the last at 8.5 s.
		device.recording = new PlaySession(10).swing(2, StrokeType.BACKHAND_DROP, 0.8f).swing(6, StrokeType.FOREHAND_LIFT, 1f)
				.jump(4, 0.45f).jump(7, 0.3f).jump(8.5f, 0.35f).packets();
		sync(main);
		List<Object[]> hits2 = rows("select type from hitinfo where pid = 2 order by time");
		assertEquals("轻吊球", hits2.get(0)[0]);
		assertEquals("挑高球", hits2.get(1)[0]);
		assertEquals(3L, rows("select jump from jumpsummary where id = 2").get(0)[0]);
		// The second session is appended to the same token's upload list.
		AppHost.await(() -> server.uploads.get(Utils.getDeviceId(app)).size() == 2);
	}
}
