/*
 * Tests the ranking feature end to end under Robolectric, both through the main screen's rank tab
 * and through the ranking server directly. Each test registers players and their uploads on a
 * RankServer that is started before the test and stopped after it. It then either opens the rank
 * tab and reads the rendered rows back, or posts /rank and reads the answer map. The player helper
 * always registers a token before posting its uploads, so uploads never arrive for an unknown
 * player unless a test posts them on purpose.
 */
package com.garvefen.mobiyy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.activity.MainActivity;
import com.garvefen.mobiyy.app.DataManager;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.resp.BaseRank;
import com.garvefen.mobiyy.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rankserver.RankServer;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

	/**
	 * Set in setUp and stopped in tearDown; every post in a test goes to this instance.
	 */
	private RankServer server;

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads pairs two at a time as key then value; an odd count throws at pairs[i + 1] on the last
	 * key, and a repeated key keeps its last value.
	 */
	private Map<String, Object> post(String path, String... pairs) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return server.answer(path, params);
	}

	/**
	 * Each upload array holds six strings in this order: max_power, max_velocity, strokes_all,
	 * jumps, distance and calories. Mobile, righthand and sex are fixed for every player.
	 */
	private void player(String token, String name, String province, String[]... uploads) {
		post("/register", "device_token", token, "username", name, "mobile", "13800000000", "province", province, "righthand", "0",
				"sex", "0");
		for (String[] u : uploads) {
			post("/upload", "device_token", token, "max_power", u[0], "max_velocity", u[1], "strokes_all", u[2], "jumps", u[3],
					"distance", u[4], "calories", u[5]);
		}
	}

	/**
	 * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
	 * view has no such id.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void rankTabShowsEachListLocalBarsAndTheCityMessage() throws Exception {
		// The app's own device id is registered as a player, so rank data fetched by the app
		// describes this first player.
		String me = Utils.getDeviceId(RuntimeEnvironment.getApplication());
		player(me, "小明", "北京", new String[] { "80", "250", "100", "10", "500", "300" });
		// Two uploads: the expected power and velocity (120.0, 300.0) are the bests of 120/20 and
		// 300/100, while strokes are summed, 50 + 60 = 110.
		player("b", "小红", "上海", new String[] { "120", "300", "50", "5", "800", "200" }, new String[] { "20", "100", "60", "0", "0", "0" });
		player("c", "小刚", "北京", new String[] { "60", "200", "30", "20", "100", "400" });
		// The two sessions differ only in the third entry of their single stroke, 6250 against
		// 12500; the first tab's bars later read 50.0 and 100.0 for them.
		AppHost.putSession(1_700_000_000_000L, 600, 300, new Object[][] { { "扣杀球", 300, 6250, 30 } }, new int[0], 0);
		AppHost.putSession(1_700_100_000_000L, 600, 300, new Object[][] { { "扣杀球", 280, 12500, 30 } }, new int[0], 0);

		MainActivity main = AppHost.registeredMain();
		main.findViewById(R.id.radio_rank).performClick();
		// The rank pages are built from DataManager's rank data, so nothing is read until the
		// request has filled it.
		AppHost.await(() -> DataManager.getInstance().getRankData() != null);
		// The pager tags fragments as "android:switcher:<container id>:<position>"; the rank page
		// is position 1 of the main pager.
		Fragment rank = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":1");

		// Tabs Rank2 to Rank7 select child pages 1 to 6 (t + 1); page 0 is the city page, reached
		// through Rank1.
		int[] tabs = { R.id.Rank2, R.id.Rank3, R.id.Rank4, R.id.Rank5, R.id.Rank6, R.id.Rank7 };
		// Each row gives name and value for ranks 1 to 3, then the own player's rank label; the
		// own player is second in every list, hence "#2".
		String[][] expected = { { "小红", "120.0", "小明", "80.0", "小刚", "60.0", "#2" }, { "小红", "300.0", "小明", "250.0", "小刚", "200.0", "#2" },
				{ "小红", "110", "小明", "100", "小刚", "30", "#2" }, { "小刚", "20", "小明", "10", "小红", "5", "#2" },
				{ "小红", "800.0", "小明", "500.0", "小刚", "100.0", "#2" }, { "小刚", "400.0", "小明", "300.0", "小红", "200.0", "#2" } };
		for (int t = 0; t < tabs.length; t++) {
			main.findViewById(tabs[t]).performClick();
			// Lets the click's page switch and fragment transaction run before the child fragment
			// is looked up.
			AppHost.idle(200);
			ListView list = (ListView) rank.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":" + (t + 1))
					.getView().findViewById(R.id.rankList);
			ListAdapter rows = list.getAdapter();
			// Row 0 is the bar-chart header, rows 1 to 3 the podium and row 4 the own player's
			// row.
			assertEquals("tab " + t, 1 + 4, rows.getCount());
			for (int r = 0; r < 3; r++) {
				View row = rows.getView(1 + r, null, list);
				assertEquals(expected[t][2 * r], text(row, R.id.userName));
				assertEquals(expected[t][2 * r + 1], text(row, R.id.userData));
				assertEquals("#" + (r + 1), text(row, R.id.rankNum));
			}
			View own = rows.getView(4, null, list);
			assertEquals("小明", text(own, R.id.userName));
			assertEquals(expected[t][6], text(own, R.id.rankNum));
			if (t == 0) {
				View bars = rows.getView(0, null, list);
				assertEquals("100.0", text(bars, R.id.data5));
				assertEquals("50.0", text(bars, R.id.data4));
				assertEquals(Utils.getSimpDateByMillisecond(1_700_100_000_000L), text(bars, R.id.date5));
				// The unit label of the third bar is hidden.
				assertEquals(View.GONE, bars.findViewById(R.id.data3_unit).getVisibility());
			}
		}

		main.findViewById(R.id.Rank1).performClick();
		AppHost.idle(200);
		// The child pager uses the same container id, so its city page also carries the position-0
		// tag.
		View city = rank.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":0").getView();
		// The own player ranks first of the two players of its province.
		assertEquals("你在北京排名：1\n你是当之无愧的球王！", text(city, R.id.content));
		assertEquals("上海", text(city, R.id.rank_city1));
		assertEquals("北京", text(city, R.id.rank_city2));
		// The top province's figure is its best velocity, 300.
		assertEquals("300.0km/h", text(city, R.id.rank_content1));
		ListView cities = (ListView) city.findViewById(R.id.cityList);
		// The list has one row per entry of Constants.provinces, whether or not that province has
		// players.
		assertEquals(Constants.provinces.length, cities.getAdapter().getCount());
		// Row 1 shows a count of two players.
		assertEquals("共2名选手", text(cities.getAdapter().getView(1, null, cities), R.id.userCount));
	}

	@Test
	public void rankTabOpensForAPlayerWithoutAProvince() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		player(Utils.getDeviceId(app), "小明", "", new String[] { "80", "250", "100", "10", "500", "300" });
		player("b", "小红", "上海", new String[] { "120", "300", "50", "5", "800", "200" });
		AppHost.registeredMain();
		// Clears the saved province and the cached rank data, so the MainActivity started next
		// fetches fresh data for a player without a province.
		Utils.setCookie(app, "province", "");
		DataManager.getInstance().setRankData(null);
		MainActivity main = AppHost.start(MainActivity.class, new Intent(app, MainActivity.class));
		main.findViewById(R.id.radio_rank).performClick();
		AppHost.await(() -> DataManager.getInstance().getRankData() != null);
		main.findViewById(R.id.Rank2).performClick();
		// Switches away and back, so the city page is selected again after the data arrives.
		main.findViewById(R.id.Rank1).performClick();
		AppHost.idle(200);
		View city = main.getFragmentManager().findFragmentByTag("android:switcher:" + R.id.content + ":1").getChildFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.content + ":0").getView();
		assertEquals("上海", text(city, R.id.rank_city1));
		assertEquals(Constants.provinces.length, ((ListView) city.findViewById(R.id.cityList)).getAdapter().getCount());

		// a city ranking with no cities keeps the podium and shows an empty list
		DataManager.getInstance().getRankData().setCity_rank(new BaseRank[0]);
		// The update broadcast with type 7 makes the city page redraw from the changed rank data,
		// which the next assertions read.
		app.sendBroadcast(new Intent("com.mobiyy.update").putExtra("type", 7));
		AppHost.idle(100);
		assertEquals("上海", text(city, R.id.rank_city1));
		assertEquals(0, ((ListView) city.findViewById(R.id.cityList)).getAdapter().getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void serverRanksBestsTotalsTiesAndRefusesIncompleteRequests() {
		// Player a's best power is 70, from the second upload, and its total strokes are 10 + 10 =
		// 20.
		player("a", "甲", "广东", new String[] { "50", "200", "10", "1", "10", "10" }, new String[] { "70", "150", "10", "1", "10", "10" });
		player("b", "乙", "广东", new String[] { "70", "210", "15", "3", "5", "30" });
		player("c", "丙", "湖南", new String[] { "10", "100", "40", "0", "0", "0" });
		Map<String, Object> answer = post("/rank", "device_token", "a", "city_rank", "广东");
		assertEquals(1, answer.get("success"));
		Map<String, Object> user = (Map<String, Object>) answer.get("userrank");
		// best power 70 ties with 乙's 70; total strokes 20 is second to 丙's 40
		assertEquals(70.0, user.get("max_power"));
		// Equal bests share a rank: both 70s rank 1.
		assertEquals(1, user.get("rank_max_power"));
		assertEquals(20L, user.get("strokes_all"));
		assertEquals(2, user.get("rank_strokes_all"));
		// Player a is second of the two players in its province.
		assertEquals(2, user.get("rank_user_city"));
		assertEquals("广东", ((Map<String, Object>) user.get("rank_city")).get("city"));
		List<Map<String, Object>> cities = (List<Map<String, Object>>) answer.get("city_rank");
		assertEquals("广东", cities.get(0).get("city"));
		assertEquals(2, cities.get(0).get("number_of_users"));
		// The province's figure is the better of its players' best velocities, 200 and 210.
		assertEquals(210.0, cities.get(0).get("max_velocity"));
		assertEquals("湖南", cities.get(1).get("city"));
		assertNotNull(answer.get("calories_rank"));

		// A registration without mobile, province, righthand and sex is refused with success 0.
		assertEquals(0, post("/register", "device_token", "d", "username", "丁").get("success"));
		// An upload for a token that never registered is refused.
		assertEquals(0, post("/upload", "device_token", "nobody", "max_power", "1", "max_velocity", "1", "strokes_all", "1", "jumps", "1",
				"distance", "1", "calories", "1").get("success"));
		// A rank request without city_rank, for an unknown token, is refused.
		assertEquals(0, post("/rank", "device_token", "nobody").get("success"));
	}
}
