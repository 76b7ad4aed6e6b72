/*
 * Shows a ranking tab: a five-bar chart of the latest rows from DbUtils.getRecentData, in a header
 * above a list of rank rows. Nothing is filled in when the view is created. onCreateView inflates
 * and binds the views, then registers a broadcast receiver. Each broadcast with type 5 reads the
 * rank response from DataManager, fills the chart slots and rebuilds the list adapter. setData
 * scales the five values against the largest one and applies the bar heights on the next layout
 * pass, and onDestroy unregisters the receiver.
 */
package com.garvefen.mobiyy.fragment.rank;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.adapter.RankAdapter;
import com.garvefen.mobiyy.app.DataManager;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.bean.DataBasePacket;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.resp.BaseRank;
import com.garvefen.mobiyy.resp.RankResp;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 排名
 * 
 */

public class MaLaSongFragment extends Fragment {
	/**
	 * The inflated tab_rank_data layout, returned from onCreateView. It holds the list, while the
	 * chart views come from a separately inflated header.
	 */
	private View rootView;
	private ListView rankList;
	private RankAdapter adapter;
	private LinearLayout rank_header;
	private TextView rankTitle;
	private TextView data1_unit, data2_unit, data3_unit, data4_unit,
			data5_unit;
	private TextView data1Txt, data2Txt, data3Txt, data4Txt, data5Txt;
	private TextView date1Txt, date2Txt, date3Txt, date4Txt, date5Txt;
	private ImageView img1, img2, img3, img4, img5;
	/**
	 * Largest chart value. setData writes it, and the layout listeners read it when they run, not
	 * when they are added, so it divides every bar height.
	 */
	private int maxValue;
	/**
	 * Activity captured in onCreateView. The receiver uses it for the cookie lookups and as the
	 * adapter's context.
	 */
	private Activity mActivity;

	// 广播更新
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		// Only intents whose type extra is 5 are handled; a missing extra reads as 0 and is
		// ignored. The method returns early when DataManager holds no rank response or the
		// response has no distance rank.
		public void onReceive(Context context, Intent intent) {
			RankResp resp = DataManager.getInstance().getRankData();
			MyLog.e("tab", "5");
			if (intent.getIntExtra("type", 0) != 5)
				return;

			if (resp != null) {
				if (resp.getDistance_rank() == null) {
					return;
				}

				List<DataBasePacket> list = DbUtils.getRecentData(
						"jumpsummary", "destime", "distance");
				// Slot 5 always takes the first row, then slots 4 down to 1 take the following
				// rows. Unit labels of slots without a row are hidden. With no rows every unit is
				// hidden. With more than five rows only the first five are shown.
				// every slot shows its unit again; the cases below hide those left empty
				data1_unit.setVisibility(View.VISIBLE);
				data2_unit.setVisibility(View.VISIBLE);
				data3_unit.setVisibility(View.VISIBLE);
				data4_unit.setVisibility(View.VISIBLE);
				data5_unit.setVisibility(View.VISIBLE);
				// For example, with three rows slot 5 shows row 0, slot 4 row 1 and slot 3 row 2,
				// and the unit labels of slots 2 and 1 are hidden. Each date goes into the same
				// slot as its value.
				switch (list.size()) {
				case 0:
					data5_unit.setVisibility(View.GONE);
					data4_unit.setVisibility(View.GONE);
					data3_unit.setVisibility(View.GONE);
					data2_unit.setVisibility(View.GONE);
					data1_unit.setVisibility(View.GONE);
					break;
				case 1:
					data5Txt.setText(String.valueOf(list.get(0).getOption()));
					data4_unit.setVisibility(View.GONE);
					data3_unit.setVisibility(View.GONE);
					data2_unit.setVisibility(View.GONE);
					data1_unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(list.get(0)
							.getTime()));
					break;
				case 2:
					data5Txt.setText(String.valueOf(list.get(0).getOption()));
					data4Txt.setText(String.valueOf(list.get(1).getOption()));
					data3_unit.setVisibility(View.GONE);
					data2_unit.setVisibility(View.GONE);
					data1_unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(list.get(0)
							.getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(list.get(1)
							.getTime()));
					break;
				case 3:
					data5Txt.setText(String.valueOf(list.get(0).getOption()));
					data4Txt.setText(String.valueOf(list.get(1).getOption()));
					data3Txt.setText(String.valueOf(list.get(2).getOption()));
					data2_unit.setVisibility(View.GONE);
					data1_unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(list.get(0)
							.getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(list.get(1)
							.getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(list.get(2)
							.getTime()));
					break;
				case 4:
					data5Txt.setText(String.valueOf(list.get(0).getOption()));
					data4Txt.setText(String.valueOf(list.get(1).getOption()));
					data3Txt.setText(String.valueOf(list.get(2).getOption()));
					data2Txt.setText(String.valueOf(list.get(3).getOption()));
					data1_unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(list.get(0)
							.getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(list.get(1)
							.getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(list.get(2)
							.getTime()));
					date2Txt.setText(Utils.getSimpDateByMillisecond(list.get(3)
							.getTime()));
					break;
				default:
					data5Txt.setText(String.valueOf(list.get(0).getOption()));
					data4Txt.setText(String.valueOf(list.get(1).getOption()));
					data3Txt.setText(String.valueOf(list.get(2).getOption()));
					data2Txt.setText(String.valueOf(list.get(3).getOption()));
					data1Txt.setText(String.valueOf(list.get(4).getOption()));
					date5Txt.setText(Utils.getSimpDateByMillisecond(list.get(0)
							.getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(list.get(1)
							.getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(list.get(2)
							.getTime()));
					date2Txt.setText(Utils.getSimpDateByMillisecond(list.get(3)
							.getTime()));
					date1Txt.setText(Utils.getSimpDateByMillisecond(list.get(4)
							.getTime()));
					break;
				}

				// The chart needs five values, so rows are copied in order and zeros pad the rest:
				// two rows 800 and 400 become [800, 400, 0, 0, 0]. Index 0 ends up on bar 5,
				// matching the text slots.
				List<Integer> valueList = new ArrayList<Integer>();
				for (DataBasePacket p : list) {
					valueList.add(p.getOption());
				}
				if (valueList.size() < 5) {
					for (int i = valueList.size(); i < 5; i++) {
						valueList.add(0);
					}
				}
				setData(valueList);

				// Arrays.asList returns a fixed-size list backed by the array, so its rows are
				// copied into rankItems below before the user's row is appended. Adding to topList
				// itself would throw UnsupportedOperationException.
				List<BaseRank> topList = Arrays.asList(resp.getDistance_rank());
				// A fresh BaseRank holds the user's own ranks and totals, copied field by field
				// from getUserrank(). City and username come from the stored province and username
				// cookies.
				BaseRank userRank = new BaseRank();
				userRank.setRank_calories(resp.getUserrank().getRank_calories());
				userRank.setRank_distance(resp.getUserrank().getRank_distance());
				userRank.setRank_jumps(resp.getUserrank().getRank_jumps());
				userRank.setRank_max_power(resp.getUserrank().getRank_max_power());
				userRank.setRank_max_velocity(resp.getUserrank().getRank_max_velocity());
				userRank.setRank_strokes_all(resp.getUserrank().getRank_strokes_all());
				userRank.setCalories(resp.getUserrank().getCalories());
				userRank.setDistance(resp.getUserrank().getDistance());
				userRank.setJumps(resp.getUserrank().getJumps());
				userRank.setStrokes_all(resp.getUserrank().getStrokes_all());
				userRank.setMax_power(resp.getUserrank().getMax_power());
				userRank.setMax_velocity(resp.getUserrank().getMax_velocity());
				userRank.setCity(Utils.getCookie(mActivity, "province"));
				userRank.setUsername(Utils.getCookie(mActivity,
						"username"));

				List<BaseRank> rankItems = new ArrayList<BaseRank>();
				for (BaseRank bean : topList) {
					rankItems.add(bean);
				}
				// The user's row always comes last, after the top ranks.
				rankItems.add(userRank);
				// A new adapter is built on each handled broadcast and replaces the one set
				// before.
				adapter = new RankAdapter(mActivity, rankItems,
						5);
				rankList.setAdapter(adapter);
				MyLog.e("tabb", "5");

			}

		}
	};

	/**
	 * Views are bound before the receiver is registered because the receiver writes to them.
	 * updateReceiver listens for com.mobiyy.update at the highest priority.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		rootView = inflater.inflate(R.layout.tab_rank_data, null);
		initView(rootView);

		// 注册广播更新
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobiyy.update");
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(updateReceiver, filter);
		return rootView;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 */
	private void initView(View view) {
		// The chart header comes from its own rank_header layout, so its views are looked up in v.
		// Only rankList is looked up in the fragment's view.
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.rank_header, null);
		rank_header = (LinearLayout) v.findViewById(R.id.rank_header);
		rankList = (ListView) view.findViewById(R.id.rankList);
		rankTitle = (TextView) v.findViewById(R.id.rankTitle);

		data1_unit = (TextView) v.findViewById(R.id.data1_unit);
		data2_unit = (TextView) v.findViewById(R.id.data2_unit);
		data3_unit = (TextView) v.findViewById(R.id.data3_unit);
		data4_unit = (TextView) v.findViewById(R.id.data4_unit);
		data5_unit = (TextView) v.findViewById(R.id.data5_unit);

		data1Txt = (TextView) v.findViewById(R.id.data1);
		data2Txt = (TextView) v.findViewById(R.id.data2);
		data3Txt = (TextView) v.findViewById(R.id.data3);
		data4Txt = (TextView) v.findViewById(R.id.data4);
		data5Txt = (TextView) v.findViewById(R.id.data5);

		date1Txt = (TextView) v.findViewById(R.id.date1);
		date2Txt = (TextView) v.findViewById(R.id.date2);
		date3Txt = (TextView) v.findViewById(R.id.date3);
		date4Txt = (TextView) v.findViewById(R.id.date4);
		date5Txt = (TextView) v.findViewById(R.id.date5);

		img1 = (ImageView) v.findViewById(R.id.img1);
		img2 = (ImageView) v.findViewById(R.id.img2);
		img3 = (ImageView) v.findViewById(R.id.img3);
		img4 = (ImageView) v.findViewById(R.id.img4);
		img5 = (ImageView) v.findViewById(R.id.img5);

		// Every unit label is set once here; the receiver only toggles the labels' visibility.
		data1_unit.setText("米");
		data2_unit.setText("米");
		data3_unit.setText("米");
		data4_unit.setText("米");
		data5_unit.setText("米");
		// As a list header, the chart scrolls with the ranking rows. It is added here, before any
		// adapter is set.
		rankList.addHeaderView(rank_header);
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		// The title is set on every resume, not just once.
		rankTitle.setText("马拉松榜");
	}

	/**
	 * 设置图表高度
	 * 
	 * @param dataList
	 */
	public void setData(final List<Integer> dataList) {
		// Needs at least five values, since the bars read indexes 0 to 4, and a non-empty list,
		// since Collections.max throws NoSuchElementException on an empty one. Bars are reversed:
		// img1 shows index 4 and img5 shows index 0.
		maxValue = Collections.max(dataList);

		// Each height is set from a one-shot global layout listener. It removes itself first, so
		// the layout pass that setLayoutParams triggers does not run it again.
		img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1
						.getLayoutParams();
				// The full bar height is 150 scaled by MobiApp.density. With density 2 that is
				// 300, and values [800, 400, 0, 0, 0] give img5 300, img4 150 and the others 0.
				// When every value is 0, 0f/0 is NaN and the int cast yields 0, so all bars become
				// 0 high.
				float fullHeight = MobiApp.density * 150;
				params.height = (int) (dataList.get(4) * fullHeight / maxValue);
				img1.setLayoutParams(params);
			}
		});

		img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				img2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img2
						.getLayoutParams();
				float fullHeight = MobiApp.density * 150;
				params.height = (int) (dataList.get(3) * fullHeight / maxValue);
				img2.setLayoutParams(params);
			}
		});

		img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				img3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img3
						.getLayoutParams();
				float fullHeight = MobiApp.density * 150;
				params.height = (int) (dataList.get(2) * fullHeight / maxValue);
				img3.setLayoutParams(params);
			}
		});

		img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				img4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img4
						.getLayoutParams();
				float fullHeight = MobiApp.density * 150;
				params.height = (int) (dataList.get(1) * fullHeight / maxValue);
				img4.setLayoutParams(params);
			}
		});

		img5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			public void onGlobalLayout() {
				img5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img5
						.getLayoutParams();
				float fullHeight = MobiApp.density * 150;
				params.height = (int) (dataList.get(0) * fullHeight / maxValue);
				img5.setLayoutParams(params);
			}
		});
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 * The catch prints any such failure instead of letting it escape onDestroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getActivity().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
