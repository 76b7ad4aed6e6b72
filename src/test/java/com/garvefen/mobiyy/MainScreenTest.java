/*
 * Exercises MainActivity's four tabs and what they show: the title and pager position of each tab,
 * the screens its icons open, the double back press, the share popup, the data tab filled from
 * stored sessions, and the user tab with totals, growth triangles and history paging. Sessions and
 * growth rows are written through AppHost.putSession and DbUtils.execSql before a fresh main
 * screen is built, so the values are read when the screen is created. The helpers read a
 * TextView's text by id from a view, from an activity's decor view, or from the inner data field
 * of a DataView row.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.ActionActivity;
import com.garvefen.mobiyy.activity.BluetoothActivity;
import com.garvefen.mobiyy.activity.CalendarActivity;
import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.activity.SyncDataActivity;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.view.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The value text of a DataView row. */
	private static String value(Activity screen, int id) {
		// The inner R.id.data is looked up inside the row found by id, because several rows share
		// that inner id.
		return text(screen.findViewById(id), R.id.data);
	}

	/**
	 * Each call consumes the next started intent, so it reports the screen opened by the click
	 * just before.
	 */
	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tabsIconsAndBackTwice() throws Exception {
		MainActivity main = AppHost.registeredMain();
		CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.content);
		int[] tabs = { R.id.radio_data, R.id.radio_rank, R.id.radio_user, R.id.radio_setting };
		String[] titles = { "数据中心", "排行榜", "个人成长", "设置" };
		// Going from the last tab to the first means each click moves the pager away from where
		// the previous click left it.
		for (int i = tabs.length - 1; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			assertEquals(titles[i], text(main, R.id.title_text));
		}
		main.findViewById(R.id.right_icon_iv).performClick();
		assertEquals(CalendarActivity.class.getName(), started(main));
		main.findViewById(R.id.left_icon_iv).performClick();
		assertEquals(BluetoothActivity.class.getName(), started(main));
		// state_text opens SyncDataActivity only while the static Constants.connState is true, so
		// the flag is reset right after to leave other tests unconnected.
		Constants.connState = true;
		main.findViewById(R.id.state_text).performClick();
		assertEquals(SyncDataActivity.class.getName(), started(main));
		Constants.connState = false;

		// The first back press only toasts a hint; the second finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出莫比YY", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());

		// destroyed otherwise, as on rotation, the screen lets go of its receiver and the service too
		AppHost.bindService();
		// Destroying this second screen must add exactly one unbound service connection and leave
		// no receiver of MainActivity or its inner classes (hence startsWith) for the GATT
		// connected action.
		ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		other.pause().stop().destroy();
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
		assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.mobi.yy.ACTION_GATT_CONNECTED")).stream()
				.anyMatch(r -> r.getClass().getName().startsWith(MainActivity.class.getName())));
	}

	@Test
	public void dataTabShowsTheChosenSessionOrTheNoDataCharacter() throws Exception {
		// With no sessions stored, the data tab shows the no-data character 兔斯基 and a score of 50.
		MainActivity empty = AppHost.registeredMain();
		assertEquals("兔斯基", text(empty, R.id.imgName));
		assertEquals("50", text(empty, R.id.score));

		// The older session has four hits and the newer one a single hit of 150, so the first
		// values read below (1 hit, top speed 150) come from the newer session.
		AppHost.putSession(1_700_000_000_000L, 1200, 900, new Object[][] { { "扣杀球", 300, 12000, 30 }, { "扣杀球", 250, 10000, 20 },
				{ "高远球", 180, 9000, 60 }, { "搓球", 90, 3000, 10 } }, new int[] { 30, 20 }, 400);
		AppHost.putSession(1_700_100_000_000L, 600, 300, new Object[][] { { "平抽球", 150, 5000, 5 } }, new int[] { 25 }, 50);
		// Its returned screen is unused; the screen checked is built from a controller so it can
		// be paused and resumed.
		AppHost.registeredMain();
		AppHost.bindService();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		assertEquals("1", value(main, R.id.hitTimes));
		assertEquals("150", text(main, R.id.topSpeed));
		assertEquals("40.00", value(main, R.id.sportTime));
		assertEquals("1", value(main, R.id.jumpTimes));
		assertEquals("50.00", value(main, R.id.sportDis));
		assertEquals("10.00", text(main, R.id.sportsTime));
		assertEquals("64.00", text(main, R.id.topCal));
		// With a single hit, its one position takes 100%.
		assertEquals("100%", text(main, R.id.pos4));

		// as the calendar leaves it
		Constants.ID = 1;
		// Setting Constants.ID to 1 and then pausing and resuming makes the screen show the older
		// session: 4 hits, top speed 300, and position shares of 50%, 25% and 25%, as 2, 1 and 1
		// of the 4 hits.
		controller.pause().resume();
		assertEquals("4", value(main, R.id.hitTimes));
		assertEquals("300", value(main, R.id.maxSpeed));
		assertEquals("96.00", value(main, R.id.sportTime));
		assertEquals("2", value(main, R.id.jumpTimes));
		assertEquals("50%", text(main, R.id.pos1));
		assertEquals("25%", text(main, R.id.pos2));
		assertEquals("25%", text(main, R.id.pos6));
		assertEquals("0%", text(main, R.id.pos3));
		// 50 + 50 * (1 - e^-0.6) * (1 - e^-0.05)
		assertEquals("51", text(main, R.id.score));
		assertFalse("兔斯基".equals(text(main, R.id.imgName)));

		main.findViewById(R.id.detail).performClick();
		assertEquals(ActionActivity.class.getName(), started(main));
	}

	@Test
	public void shareSavesThePaneAndHandsItOn() throws Exception {
		// Share first writes shoot.jpg under external storage and then shows a popup; the first
		// target must log onComplete with that file's path and close the popup.
		MainActivity main = AppHost.registeredMain();
		AppHost.idle(100);
		main.findViewById(R.id.shareBut).performClick();
		File shot = new File(Environment.getExternalStorageDirectory() + "/MobiYY/shoot/shoot.jpg");
		assertTrue(shot.length() > 0);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.qqRadio).performClick();
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("onComplete:" + shot.getPath())));
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

		main.findViewById(R.id.shareBut).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.friendsRadio).performClick();
		// The friendsRadio target starts an ACTION_SEND for one fixed package with the text 分享信息,
		// and close dismisses the popup without sharing.
		Intent weixin = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, weixin.getAction());
		assertEquals("com.tencent.mm", weixin.getComponent().getPackageName());
		assertEquals("分享信息", weixin.getStringExtra(Intent.EXTRA_TEXT));

		main.findViewById(R.id.shareBut).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.close).performClick();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void userTabShowsTotalsGrowthAndHistory() throws Exception {
		MainActivity main = AppHost.registeredMain();
		main.findViewById(R.id.radio_user).performClick();
		AppHost.idle(100);
		// Without data the user tab shows 暂无数据, and stepping back through history only toasts that
		// none exists.
		assertEquals("暂无数据", text(main, R.id.dataTxt));
		main.findViewById(R.id.btn_last).performClick();
		assertEquals("没有历史数据", ShadowToast.getTextOfLatestToast());

		AppHost.putSession(1_700_000_000_000L, 1200, 900, new Object[][] { { "扣杀球", 300, 12000, 30 } }, new int[] { 30, 20 }, 400);
		AppHost.putSession(1_700_100_000_000L, 600, 300, new Object[][] { { "平抽球", 150, 5000, 5 } }, new int[] { 25 }, 50);
		// Three growth rows whose stamina, tech and strength each rise by one per row: 30/40/50,
		// 31/41/51 and 32/42/52.
		long[] times = { 1_700_000_000_000L, 1_700_100_000_000L, 1_700_200_000_000L };
		for (int i = 0; i < times.length; i++) {
			com.garvefen.mobiyy.db.DbUtils.execSql("insert into growthStatistics (time,stamina,tech,strength) values (" + times[i]
					+ ", " + (30 + i) + ", " + (40 + i) + ", " + (50 + i) + ")");
		}
		// The current triangle reads these cookies: endurance is expected to show the stamina
		// value 33, and the player type 进攻型 goes with attackDefend 30.
		com.garvefen.mobiyy.util.Utils.setCookie(app, "attackDefend", "30");
		com.garvefen.mobiyy.util.Utils.setCookie(app, "stamina", "33");
		main = AppHost.registeredMain();
		main.findViewById(R.id.radio_user).performClick();
		AppHost.idle(100);
		// Totals add both sessions: 1 + 1 hits, 2 + 1 jump entries, 400 + 50 distance, and the
		// larger top speed 300.
		assertEquals("2", value(main, R.id.totalhit));
		assertEquals("3", value(main, R.id.totaljump));
		assertEquals("450.0", value(main, R.id.totaldistance));
		assertEquals("300", value(main, R.id.maxspeed));
		assertEquals("进攻型", text(main, R.id.playertype));
		for (int triangle : new int[] { R.id.grouth, R.id.nowData }) {
			// the value triangle is drawn in the frame of the background triangle
			View frame = main.findViewById(triangle).findViewById(R.id.img1), taper = main.findViewById(triangle).findViewById(R.id.taper);
			// A positive width proves layout has run, so the equal sizes compare real frames
			// rather than two zeros.
			assertTrue(frame.getWidth() > 0);
			assertEquals(frame.getWidth(), taper.getWidth());
			assertEquals(frame.getHeight(), taper.getHeight());
		}
		assertEquals("33", text(main.findViewById(R.id.nowData), R.id.endurance));
		// history starts at the second newest growth row
		assertEquals("31", text(main.findViewById(R.id.oldData), R.id.endurance));
		// At the start of history btn_next only toasts; btn_last steps to the oldest row, with
		// endurance 30, and a further btn_last toasts that the end is reached.
		main.findViewById(R.id.btn_next).performClick();
		assertEquals("已经是第一条数据", ShadowToast.getTextOfLatestToast());
		View taper = main.findViewById(R.id.oldData).findViewById(R.id.taper);
		// Clearing the invalidated flag first means the next check sees only a redraw caused by
		// paging.
		shadowOf(taper).clearWasInvalidated();
		main.findViewById(R.id.btn_last).performClick();
		assertEquals("30", text(main.findViewById(R.id.oldData), R.id.endurance));
		assertTrue(shadowOf(taper).wasInvalidated());
		main.findViewById(R.id.btn_last).performClick();
		assertEquals("已经是最后一条数据", ShadowToast.getTextOfLatestToast());
	}
}
