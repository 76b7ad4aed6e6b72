/*
 * Robolectric tests of two history screens, using sessions written with AppHost.putSession. The
 * first covers the detail screen's per-hit list and stroke-type tab. The second covers the
 * calendar's marked days, its session chooser and month paging. All sessions are dated on days of
 * the current month, so the assertions hold whatever month the tests run in.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.ActionActivity;
import com.garvefen.mobiyy.activity.CalendarActivity;
import com.garvefen.mobiyy.adapter.CalendarView;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.view.CustomViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Keeps the current year, month, minutes and seconds, so day(3, 10) is 10:xx on the 3rd of
	 * this month.
	 */
	private static long day(int day, int hour) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		return calendar.getTimeInMillis();
	}

	private static String row(ListView list, int position, int id) {
		// Builds a fresh row view from the adapter, so no layout pass is needed.
		View item = list.getAdapter().getView(position, null, list);
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void detailListsTheNewestSessionsHitsByTimeAndByType() throws Exception {
		AppHost.putSession(day(3, 10), 600, 300, new Object[][] { { "平抽球", 150, 5000, 5 } }, new int[0], 0);
		// The newest session, on day 4, holds three hits: two 扣杀球 and one 高远球.
		AppHost.putSession(day(4, 10), 600, 300, new Object[][] { { "扣杀球", 300, 12500, 30 }, { "高远球", 180, 9000, 60 },
				{ "扣杀球", 250, 10000, 20 } }, new int[0], 0);
		ActionActivity detail = Robolectric.buildActivity(ActionActivity.class).setup().get();
		ListView times = (ListView) detail.findViewById(R.id.listdata);
		// Only the newest session's three hits are listed; the day-3 hit is not.
		assertEquals(3, times.getAdapter().getCount());
		assertEquals("300km/h", row(times, 0, R.id.speed));
		// A stored power of 12500 is expected to display as "100.00N".
		assertEquals("100.00N", row(times, 0, R.id.power));
		// Row 1 shows the second hit's angle, so rows follow insertion order.
		assertEquals("60°", row(times, 1, R.id.angle));

		detail.findViewById(R.id.radio_action).performClick();
		// Gives the page switch looper time to settle.
		AppHost.idle(100);
		CustomViewPager pager = (CustomViewPager) detail.findViewById(R.id.content);
		assertEquals(1, pager.getCurrentItem());
		View actionTab = pager.getChildAt(1);
		ListView smashes = (ListView) actionTab.findViewById(R.id.listdata);
		assertEquals(1, smashes.getAdapter().getCount());
		// The tab opens on the 高远球 entries, and this session has one.
		assertEquals("高远球", row(smashes, 0, R.id.action_type));
		actionTab.findViewById(R.id.radio_shaqiu).performClick();
		// Looked up again after the click, before counting.
		smashes = (ListView) actionTab.findViewById(R.id.listdata);
		assertEquals(2, smashes.getAdapter().getCount());
		// Row 1 is the second 扣杀球, at 250 km/h.
		assertEquals("250km/h", row(smashes, 1, R.id.speed));

		detail.findViewById(R.id.left_icon_iv).performClick();
		// The title bar's left icon finishes the screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void calendarMarksPlayedDaysAndPicksASession() throws Exception {
		AppHost.putSession(day(3, 9), 600, 300, new Object[][] { { "平抽球", 150, 5000, 5 } }, new int[0], 0);
		// Two sessions on day 3 and one on day 6; day 4 has none.
		AppHost.putSession(day(3, 18), 900, 600, new Object[][] { { "扣杀球", 280, 11000, 25 }, { "搓球", 80, 2000, 5 } },
				new int[0], 0);
		AppHost.putSession(day(6, 12), 300, 100, new Object[][] { { "高远球", 170, 8000, 50 } }, new int[0], 0);
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		GridView grid = (GridView) calendar.findViewById(R.id.gridView1);
		CalendarView month = (CalendarView) grid.getAdapter();
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				((TextView) calendar.findViewById(R.id.dateText)).getText().toString());
		// The start position is the cell for day 1, so adding 2 gives day 3.
		int third = month.getStartPositon() + 2;
		// Days with play get a bitmap background; other days get a plain colour.
		assertTrue(grid.getAdapter().getView(third, null, grid).getBackground() instanceof android.graphics.drawable.BitmapDrawable);
		assertTrue(grid.getAdapter().getView(third + 1, null, grid).getBackground() instanceof ColorDrawable);

		grid.performItemClick(grid.getAdapter().getView(third + 1, null, grid), third + 1, third + 1);
		// Clicking a day without data only shows a toast.
		assertEquals("暂无该天的打球数据", ShadowToast.getTextOfLatestToast());
		grid.performItemClick(grid.getAdapter().getView(third, null, grid), third, third);
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clicking day 3 opens a chooser listing its two sessions.
		assertEquals(2, choose.getListView().getAdapter().getCount());
		choose.getListView().performItemClick(null, 1, 1);
		// Picking the second entry is expected to select session id 2, the later day-3 session,
		// and to close the calendar.
		assertEquals(2, Constants.ID);
		assertTrue(calendar.isFinishing());

		calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		TextView title = (TextView) calendar.findViewById(R.id.dateText);
		String shown = title.getText().toString();
		// Moving to the next month changes the title, and moving back restores the same title.
		calendar.findViewById(R.id.next).performClick();
		assertNotEquals(shown, title.getText().toString());
		calendar.findViewById(R.id.previous).performClick();
		assertEquals(shown, title.getText().toString());
	}
}
