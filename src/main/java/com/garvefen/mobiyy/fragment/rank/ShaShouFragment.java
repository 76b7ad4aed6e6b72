/*
 * Shows a ranking tab with a header of five bars, one per recent session's top speed, above a list
 * of ranked users. Each update broadcast of type 2 reads rank data from DataManager and
 * per-session speeds and times from DbUtils. The receiver fills the header texts, passes the five
 * speeds to setData, which resizes the bar images after the next layout pass, then rebuilds the
 * list adapter. initView runs before the receiver is registered, so every view field is set by the
 * time a broadcast can arrive.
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.adapter.RankAdapter;
import com.garvefen.mobiyy.app.DataManager;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.resp.BaseRank;
import com.garvefen.mobiyy.resp.RankResp;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShaShouFragment extends Fragment {

	private View rootView;
	private TextView rankTitle;
	/**
	 * Slot 1 is the leftmost and oldest of the shown sessions and slot 5 the rightmost and newest;
	 * the data, unit, date and image fields share this numbering.
	 */
	private TextView data1Txt,data2Txt,data3Txt,data4Txt,data5Txt;
	private TextView data1Unit,data2Unit,data3Unit,data4Unit,data5Unit;
	private TextView date1Txt,date2Txt,date3Txt,date4Txt,date5Txt;
	private ImageView img1,img2,img3,img4,img5;
	private ListView rankList;
	private LinearLayout rank_header;
	private RankAdapter adapter;
	private Activity mActivity;
	/**
	 * Largest of the five speeds from the last setData call; the layout listeners read this field
	 * when they run, not when they are added.
	 */
	private int maxValue;
	private ScrollView scroll;

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		// Inflated without a parent, so the root's own layout params from the XML are not applied.
		rootView = inflater.inflate(R.layout.tab_rank_data, null);
		initView(rootView);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobiyy.update");
		// The highest priority only changes this receiver's place in the order of ordered
		// broadcasts; plain broadcasts ignore it.
		filter.setPriority(Integer.MAX_VALUE);
		// Registered on the host activity, so it must be unregistered there too, which onDestroy
		// does.
		getActivity().registerReceiver(updateReceiver, filter);
		return rootView;
	}
	
	/**
	 * The header widgets live in a separately inflated rank_header layout, not in the fragment's
	 * root, so they are looked up on v and not on view.
	 */
	private void initView(View view){
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.rank_header, null);
		rank_header = (LinearLayout)v.findViewById(R.id.rank_header);
		rankList = (ListView)view.findViewById(R.id.rankList);
		rankTitle = (TextView)v.findViewById(R.id.rankTitle);
		data1Unit = (TextView)v.findViewById(R.id.data1_unit);
		data2Unit = (TextView)v.findViewById(R.id.data2_unit);
		data3Unit = (TextView)v.findViewById(R.id.data3_unit);
		data4Unit = (TextView)v.findViewById(R.id.data4_unit);
		data5Unit = (TextView)v.findViewById(R.id.data5_unit);
		data1Txt = (TextView)v.findViewById(R.id.data1);
		data2Txt = (TextView)v.findViewById(R.id.data2);
		data3Txt = (TextView)v.findViewById(R.id.data3);
		data4Txt = (TextView)v.findViewById(R.id.data4);
		data5Txt = (TextView)v.findViewById(R.id.data5);
		date1Txt = (TextView)v.findViewById(R.id.date1);
		date2Txt = (TextView)v.findViewById(R.id.date2);
		date3Txt = (TextView)v.findViewById(R.id.date3);
		date4Txt = (TextView)v.findViewById(R.id.date4);
		date5Txt = (TextView)v.findViewById(R.id.date5);
		img1 = (ImageView)v.findViewById(R.id.img1);
		img2 = (ImageView)v.findViewById(R.id.img2);
		img3 = (ImageView)v.findViewById(R.id.img3);
		img4 = (ImageView)v.findViewById(R.id.img4);
		img5 = (ImageView)v.findViewById(R.id.img5);
		data1Unit.setText("km/h");
		data2Unit.setText("km/h");
		data3Unit.setText("km/h");
		data4Unit.setText("km/h");
		data5Unit.setText("km/h");
		// Adding the header to the list makes it scroll with the rank rows instead of staying
		// fixed above them.
		rankList.addHeaderView(rank_header);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		rankTitle.setText("杀手榜");
	}

	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rank data is read before the type check, but the check below drops the broadcast
			// unless it is type 2 and the data holds a max-velocity ranking.
			RankResp resp = DataManager.getInstance().getRankData();
			int type = intent.getIntExtra("type", 0);
			if(type == 2 && resp != null && resp.getMax_velocity_rank()!=null){
				rankTitle.setText("杀手榜");
				MyLog.e("tabb", "2");
				// count sets both how many sessions the loop reads and which switch case runs.
				int count = DbUtils.getMaxAllData("id", "hitsummary");
				// Prefilled with five zeros so slots the loop does not reach hold 0, and setData
				// can always read indexes 0 to 4.
				List<Integer> speedList = new ArrayList<Integer>();
				for (int i = 0; i < 5; i++) {
					speedList.add(0);
				}
				Long[] date = new Long[5];
				int n = 0;
				// Walk back over the latest (up to five) sessions, newest first
				for (int i = count; i > (count > 4 ? count - 5 : 0); i--, n++) {
					speedList.set(n, DbUtils.getMaxData("speed", "hitinfo", "hitsummary", i));
					date[n] = DbUtils.getTime("destime", "hitsummary", i);
				}
				// Newest goes in slot 5 on the right and older sessions fill leftward. Only filled
				// slots read a date, so the null entries in date are never formatted.
				// every slot shows its unit again; the cases below hide those left empty
				data1Unit.setVisibility(View.VISIBLE);
				data2Unit.setVisibility(View.VISIBLE);
				data3Unit.setVisibility(View.VISIBLE);
				data4Unit.setVisibility(View.VISIBLE);
				data5Unit.setVisibility(View.VISIBLE);
				// Cases 1 to 4 fill only the rightmost count slots, mapping speedList index k to
				// slot 5 - k; the default case covers five or more and fills all slots.
				switch (count) {
				case 0:
					data1Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data3Unit.setVisibility(View.GONE);
					data4Unit.setVisibility(View.GONE);
					data5Unit.setVisibility(View.GONE);
					break;
				case 1:
					data4Unit.setVisibility(View.GONE);
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					data5Txt.setText(Utils.formatFloat(speedList.get(0), "##0"));
					date5Txt.setText(Utils.getSimpDateByMillisecond(date[0]));
					break;
				case 2:
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					data4Txt.setText(Utils.formatFloat(speedList.get(1), "##0"));
					data5Txt.setText(Utils.formatFloat(speedList.get(0), "##0"));
					date4Txt.setText(Utils.getSimpDateByMillisecond(date[1]));
					date5Txt.setText(Utils.getSimpDateByMillisecond(date[0]));
					break;
				case 3:
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					data3Txt.setText(Utils.formatFloat(speedList.get(2), "##0"));
					data4Txt.setText(Utils.formatFloat(speedList.get(1), "##0"));
					data5Txt.setText(Utils.formatFloat(speedList.get(0), "##0"));
					date3Txt.setText(Utils.getSimpDateByMillisecond(date[2]));
					date4Txt.setText(Utils.getSimpDateByMillisecond(date[1]));
					date5Txt.setText(Utils.getSimpDateByMillisecond(date[0]));
					break;
				case 4:
					data1Unit.setVisibility(View.GONE);
					data2Txt.setText(Utils.formatFloat(speedList.get(3), "##0"));
					data3Txt.setText(Utils.formatFloat(speedList.get(2), "##0"));
					data4Txt.setText(Utils.formatFloat(speedList.get(1), "##0"));
					data5Txt.setText(Utils.formatFloat(speedList.get(0), "##0"));
					date2Txt.setText(Utils.getSimpDateByMillisecond(date[3]));
					date3Txt.setText(Utils.getSimpDateByMillisecond(date[2]));
					date4Txt.setText(Utils.getSimpDateByMillisecond(date[1]));
					date5Txt.setText(Utils.getSimpDateByMillisecond(date[0]));
					break;
				default:
					data1Txt.setText(Utils.formatFloat(speedList.get(4), "##0"));
					data2Txt.setText(Utils.formatFloat(speedList.get(3), "##0"));
					data3Txt.setText(Utils.formatFloat(speedList.get(2), "##0"));
					data4Txt.setText(Utils.formatFloat(speedList.get(1), "##0"));
					data5Txt.setText(Utils.formatFloat(speedList.get(0), "##0"));
					date1Txt.setText(Utils.getSimpDateByMillisecond(date[4]));
					date2Txt.setText(Utils.getSimpDateByMillisecond(date[3]));
					date3Txt.setText(Utils.getSimpDateByMillisecond(date[2]));
					date4Txt.setText(Utils.getSimpDateByMillisecond(date[1]));
					date5Txt.setText(Utils.getSimpDateByMillisecond(date[0]));
					break;
				}
				// All five entries are passed, including zeros, so the bars of empty slots are
				// sized to height 0.
				setData(speedList);
				// Arrays.asList wraps the array in a fixed-size list, so its rows are copied into
				// rankItems below before the user's row is appended.
				List<BaseRank> maxVelocityRanks = Arrays.asList(resp.getMax_velocity_rank());
				// The user's own row is built field by field from resp.getUserrank(); city and
				// username come from stored cookies rather than from the response.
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
				userRank.setUsername(Utils.getCookie(mActivity,"username"));
				List<BaseRank> rankItems = new ArrayList<BaseRank>();
				for (BaseRank bean : maxVelocityRanks) {
					rankItems.add(bean);
				}
				// Appended last, so the user's row always follows the ranked rows in the list.
				rankItems.add(userRank);
				// A new adapter is made on every qualifying broadcast; the 2 matches the broadcast
				// type handled here.
				adapter = new RankAdapter(mActivity,rankItems, 2);
				rankList.setAdapter(adapter);
			}
		}
	};
	
	/**
	 * Bars go right to left from newest: img5 takes index 0 and img1 takes index 4, matching the
	 * text slots the receiver filled.
	 */
	public void setData(List<Integer> dataList){
		// Collections.max needs a non-empty list; the receiver always passes exactly five entries.
		maxValue = Collections.max(dataList);
		img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Each listener removes itself on its first call, so a bar is resized once per
				// setData call and not on every later layout.
				img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1.getLayoutParams();
				// The tallest bar is 150 dp, converted to pixels with the app's screen density.
				float fullHeight = 150 * MobiApp.density;
				// Heights scale against maxValue; with speeds [80, 40, 0, 0, 0] and density 2,
				// fullHeight is 300, so img5 gets 80 * 300 / 80 = 300 px, img4 gets 150 px and
				// img1 gets 0. If every speed is 0, the float division 0 / 0 gives NaN and the int
				// cast turns it into 0.
				params.height = (int)( dataList.get(4) * fullHeight / maxValue);
				// Assigning the params back makes the view request a new layout with the new
				// height; changing the field alone would not.
				img1.setLayoutParams(params);
			}
		});
		img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				img2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img2.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)( dataList.get(3) * fullHeight / maxValue);
				img2.setLayoutParams(params);
			}
		});
		img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				img3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img3.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)(dataList.get(2) * fullHeight / maxValue);
				img3.setLayoutParams(params);
			}
		});
		img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				img4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img4.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)(dataList.get(1) * fullHeight / maxValue);
				img4.setLayoutParams(params);
			}
		});
		img5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				img5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img5.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)(dataList.get(0) * fullHeight / maxValue);
				img5.setLayoutParams(params);
			}
		});
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The exception is caught and printed, so a failed unregister does not stop destruction.
		try {
			getActivity().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
