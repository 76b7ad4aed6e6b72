/*
 * Shows a ranking tab: a header of five bars with counts and dates sits above a list of rank rows.
 * onCreateView inflates the tab, takes the header views from a separately inflated layout that
 * becomes the list header, and registers a receiver for the update action. When a broadcast
 * carries type 3 and the shared rank data has a ranking array, the receiver fills the five slots
 * from recent local database rows, sizes the bars through setData, and rebuilds the list from the
 * ranking plus a row for the current user. The receiver is unregistered in onDestroy.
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
import com.garvefen.mobiyy.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Views live in fields because the broadcast receiver fills them long after onCreateView returns.
 */
public class HuiPaiFragment extends Fragment{

	private Activity mActivity;
	/**
	 * Largest value from the latest setData call; the layout listeners read this field when they
	 * run, not when they are registered.
	 */
	private int maxValue;

	private View rootView;
	private ListView rankList;
	private LinearLayout rank_header;
	private TextView rankTitle;
	/**
	 * Slots are filled right to left: slot 5 shows the first database row, slot 1 the fifth.
	 */
	private TextView data1Txt, data2Txt, data3Txt, data4Txt, data5Txt;
	private TextView data1Unit, data2Unit, data3Unit, data4Unit, data5Unit;
	private TextView date1Txt, date2Txt, date3Txt, date4Txt, date5Txt;
	private ImageView img1, img2, img3, img4, img5;

	private RankAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so the receiver can read cookies and build the adapter.
		mActivity=getActivity();
		rootView = inflater.inflate(R.layout.tab_rank_data, null);
		initView(rootView);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobiyy.update");
		filter.setPriority(Integer.MAX_VALUE);
		// Registered on the host Activity, so it must be paired with the unregister in onDestroy
		// or the receiver outlives the fragment.
		getActivity().registerReceiver(updateReceiver, filter);
		return rootView;
	}

	private void initView(View view){
		// The header comes from its own layout, so every lookup except rankList searches v rather
		// than the fragment's root view.
		View v=LayoutInflater.from(getActivity()).inflate(R.layout.rank_header, null);
		rank_header = (LinearLayout) v.findViewById(R.id.rank_header);
		rankList = (ListView) view.findViewById(R.id.rankList);
		rankTitle = (TextView) v.findViewById(R.id.rankTitle);
		data1Unit = (TextView) v.findViewById(R.id.data1_unit);
		data2Unit = (TextView) v.findViewById(R.id.data2_unit);
		data3Unit = (TextView) v.findViewById(R.id.data3_unit);
		data4Unit = (TextView) v.findViewById(R.id.data4_unit);
		data5Unit = (TextView) v.findViewById(R.id.data5_unit);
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
		
		// Unit text is set only here; the receiver later changes only whether each unit label is
		// visible.
		data1Unit.setText("次");
		data2Unit.setText("次");
		data3Unit.setText("次");
		data4Unit.setText("次");
		data5Unit.setText("次");
		// Added before the receiver first calls setAdapter, so the header is part of the list from
		// its first adapter on.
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
		// Set on every resume, not once at creation.
		rankTitle.setText("挥拍榜");
	}

	// Bar heights are scaled so the largest value fills 150dp
	public void setData(final List<Integer> dataList) {
		
		// Collections.max would throw on an empty list, but the receiver always passes at least
		// five values. The maximum is taken over the whole list, so with more than five rows a
		// value beyond the fifth can set the scale.
		maxValue = Collections.max(dataList);

		// Each bar is resized in a one-shot global layout listener that removes itself on its
		// first callback, so the new height is applied during the next layout pass.
		img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img1.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				// Example: density 2 gives fullHeight 300px; with value 20 and maxValue 40 the bar
				// is 300*20/40 = 150px. If every value is 0 the float division gives NaN, which
				// the int cast turns into a height of 0.
				linearParams.height = (int) ((fullHeight * dataList.get(4)) / maxValue);
				img1.setLayoutParams(linearParams);
			}
		});

		img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img2.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				linearParams.height = (int) ((fullHeight * dataList.get(3)) / maxValue);
				img2.setLayoutParams(linearParams);
			}
		});

		img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img3.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				linearParams.height = (int) ((fullHeight * dataList.get(2)) / maxValue);
				img3.setLayoutParams(linearParams);
			}
		});

		img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img4.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				linearParams.height = (int) ((fullHeight * dataList.get(1)) / maxValue);
				img4.setLayoutParams(linearParams);
			}
		});

		img5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) img5.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				// img5 takes index 0, mirroring data5Txt, so each bar lines up with its count and
				// date.
				linearParams.height = (int) ((fullHeight * dataList.get(0)) / maxValue);
				img5.setLayoutParams(linearParams);
			}
		});
	}


	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rank data is read from the shared DataManager singleton at the moment of the
			// broadcast.
			RankResp rankBean = DataManager.getInstance().getRankData();
			
			// A broadcast without the extra yields 0 and is ignored; only type 3 updates this tab.
			int type = intent.getIntExtra("type", 0);
			if(type == 3 && rankBean != null && rankBean.getStrokes_all_rank() != null){
				List<DataBasePacket> beans = DbUtils.getRecentData("hitsummary", "destime", "hits");
				// Every unit label is shown again first and each case hides those of empty slots;
				// text from an earlier broadcast is not cleared.
				data1Unit.setVisibility(View.VISIBLE);
				data2Unit.setVisibility(View.VISIBLE);
				data3Unit.setVisibility(View.VISIBLE);
				data4Unit.setVisibility(View.VISIBLE);
				data5Unit.setVisibility(View.VISIBLE);
				// Each case fills only the slots that have a row; default covers five or more rows
				// and reads only the first five.
				switch (beans.size()) {
				case 0:{
					data5Unit.setVisibility(View.GONE);
					data4Unit.setVisibility(View.GONE);
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					break;
				}
				case 1:{
					// With one row only slot 5 gets a count and date; the other slots keep
					// whatever text they had before.
					data5Txt.setText(String.valueOf(beans.get(0).getOption()));
					data4Unit.setVisibility(View.GONE);
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(beans.get(0).getTime()));
					break;
				}
				case 2:{
					data5Txt.setText(String.valueOf(beans.get(0).getOption()));
					data4Txt.setText(String.valueOf(beans.get(1).getOption()));
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(beans.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(beans.get(1).getTime()));
					break;
				}
				case 3:{
					data5Txt.setText(String.valueOf(beans.get(0).getOption()));
					data4Txt.setText(String.valueOf(beans.get(1).getOption()));
					data3Txt.setText(String.valueOf(beans.get(2).getOption()));
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(beans.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(beans.get(1).getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(beans.get(2).getTime()));
					break;
				}
				case 4:{
					data5Txt.setText(String.valueOf(beans.get(0).getOption()));
					data4Txt.setText(String.valueOf(beans.get(1).getOption()));
					data3Txt.setText(String.valueOf(beans.get(2).getOption()));
					data2Txt.setText(String.valueOf(beans.get(3).getOption()));
					data1Unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(beans.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(beans.get(1).getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(beans.get(2).getTime()));
					date2Txt.setText(Utils.getSimpDateByMillisecond(beans.get(3).getTime()));
					break;
				}
				default:{
					data5Txt.setText(String.valueOf(beans.get(0).getOption()));
					data4Txt.setText(String.valueOf(beans.get(1).getOption()));
					data3Txt.setText(String.valueOf(beans.get(2).getOption()));
					data2Txt.setText(String.valueOf(beans.get(3).getOption()));
					data1Txt.setText(String.valueOf(beans.get(4).getOption()));
					date5Txt.setText(Utils.getSimpDateByMillisecond(beans.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(beans.get(1).getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(beans.get(2).getTime()));
					date2Txt.setText(Utils.getSimpDateByMillisecond(beans.get(3).getTime()));
					date1Txt.setText(Utils.getSimpDateByMillisecond(beans.get(4).getTime()));
					break;
				}
				}

				// Every row is collected here, including any past the fifth, so setData can see
				// more than five values.
				List<Integer> tempData = new ArrayList<Integer>();
				for(DataBasePacket dataBasePacket : beans){
					tempData.add(dataBasePacket.getOption());
				}
				// pad to five bars
				if(tempData.size() < 5){
					for(int i=tempData.size(); i<5; i++)
						tempData.add(0);
				}
				setData(tempData);
				
				// Arrays.asList returns a fixed-size list, which is why the entries are copied
				// into an ArrayList before the user row is appended.
				List<BaseRank> strokeRanks = Arrays.asList(rankBean.getStrokes_all_rank());
				// The user row is copied field by field from the response's user rank, with city
				// and username taken from stored cookies.
				BaseRank userRank = new BaseRank();
				userRank.setRank_calories(rankBean.getUserrank().getRank_calories());
				userRank.setRank_distance(rankBean.getUserrank().getRank_distance());
				userRank.setRank_jumps(rankBean.getUserrank().getRank_jumps());
				userRank.setRank_max_power(rankBean.getUserrank().getRank_max_power());
				userRank.setRank_max_velocity(rankBean.getUserrank().getRank_max_velocity());
				userRank.setRank_strokes_all(rankBean.getUserrank().getRank_strokes_all());
				userRank.setCalories(rankBean.getUserrank().getCalories());
				userRank.setDistance(rankBean.getUserrank().getDistance());
				userRank.setJumps(rankBean.getUserrank().getJumps());
				userRank.setStrokes_all(rankBean.getUserrank().getStrokes_all());
				userRank.setMax_power(rankBean.getUserrank().getMax_power());
				userRank.setMax_velocity(rankBean.getUserrank().getMax_velocity());
				userRank.setCity(Utils.getCookie(mActivity, "province"));
				userRank.setUsername(Utils.getCookie(mActivity, "username"));
				List<BaseRank> rankItems = new ArrayList<BaseRank>();
				for(BaseRank bean: strokeRanks){
					rankItems.add(bean);
				}
				// Appended last, so the user's own row is the final item after the ranking
				// entries.
				rankItems.add(userRank);
				
				// A new adapter replaces the previous one on each accepted broadcast.
				adapter = new RankAdapter(mActivity, rankItems, 3);
				rankList.setAdapter(adapter);
			}
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is printed and swallowed so that the destroy step still
		// completes.
		try{
			getActivity().unregisterReceiver(updateReceiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
