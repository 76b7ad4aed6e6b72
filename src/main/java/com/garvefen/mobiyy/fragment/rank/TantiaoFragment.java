/*
 * Shows the user's recent jump counts as a five-bar chart in a list header, with a ranking list
 * below it. onCreateView inflates the layout and header, then registers updateReceiver for the
 * "com.mobiyy.update" action. The chart and list stay empty until a broadcast with type 4 arrives.
 * The receiver then reads recent jump rows through DbUtils, writes their values and dates into the
 * header slots, and passes the counts to setData, which sizes the bars once layout has run. It
 * also builds a RankAdapter from the rank data cached in DataManager plus one entry for the
 * current user; onDestroy unregisters the receiver.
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

public class TantiaoFragment extends Fragment{
	
	/**
	 * Captured in onCreateView; the receiver later uses it as the context for cookie lookups and
	 * for the adapter.
	 */
	private Activity mActivity;
    private ListView rankList;
    private View rootView;
    private TextView rankTitle;
    private LinearLayout rank_header;
    private TextView data1Unit,data2Unit,data3Unit,data4Unit,data5Unit;
    private TextView data1Txt,data2Txt,data3Txt,data4Txt,data5Txt;
    private TextView date1Txt,date2Txt,date3Txt,date4Txt,date5Txt;
    private ImageView img1,img2,img3,img4,img5;
    /**
     * Replaced by a new RankAdapter on every type-4 broadcast, not updated in place.
     */
    private RankAdapter adapter;
    /**
     * Scale for the bar heights, written by setData and read by the layout listeners when they
     * run, not when they are added.
     */
    private int maxValue;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mActivity = getActivity();
		
		// Inflated with no parent, so the root layout's own layout params are not applied against
		// a container.
		rootView = inflater.inflate(R.layout.tab_rank_data, null);
        initView(rootView);
        
        
    	//注册广播
    	IntentFilter filter = new IntentFilter();
    	// The receiver only gets broadcasts with this action string.
    	filter.addAction("com.mobiyy.update");
    	// With the highest priority, this receiver runs before lower-priority receivers when the
    	// broadcast is sent as an ordered broadcast.
    	filter.setPriority(Integer.MAX_VALUE);
    	// Registered on the activity rather than the fragment, so it stays live until onDestroy
    	// unregisters it.
    	getActivity().registerReceiver(updateReceiver, filter);  
        
		return rootView;
	}

    private void initView(View v) {
    	// The header has no parent either; only its rank_header child is attached to the list
    	// further down.
    	View header = LayoutInflater.from(getActivity()).inflate(R.layout.rank_header, null);
    	
    	rank_header = (LinearLayout) header.findViewById(R.id.rank_header);
    	
		rankList = (ListView) v.findViewById(R.id.rankList);
        rankTitle = (TextView) header.findViewById(R.id.rankTitle);
        data1Unit = (TextView) header.findViewById(R.id.data1_unit);
        data2Unit = (TextView) header.findViewById(R.id.data2_unit);
        data3Unit = (TextView) header.findViewById(R.id.data3_unit);
        data4Unit = (TextView) header.findViewById(R.id.data4_unit);
        data5Unit = (TextView) header.findViewById(R.id.data5_unit);
        data1Txt = (TextView) header.findViewById(R.id.data1);
        data2Txt = (TextView) header.findViewById(R.id.data2);
        data3Txt = (TextView) header.findViewById(R.id.data3);
        data4Txt = (TextView) header.findViewById(R.id.data4);
        data5Txt = (TextView) header.findViewById(R.id.data5);
        date1Txt = (TextView) header.findViewById(R.id.date1);
        date2Txt = (TextView) header.findViewById(R.id.date2);
        date3Txt = (TextView) header.findViewById(R.id.date3);
        date4Txt = (TextView) header.findViewById(R.id.date4);
        date5Txt = (TextView) header.findViewById(R.id.date5);
        img1 = (ImageView) header.findViewById(R.id.img1);
        img2 = (ImageView) header.findViewById(R.id.img2);
        img3 = (ImageView) header.findViewById(R.id.img3);
        img4 = (ImageView) header.findViewById(R.id.img4);
        img5 = (ImageView) header.findViewById(R.id.img5);
        // Every slot starts with a unit label; the receiver hides the units of slots that get no
        // data.
        data1Unit.setText("次");
        data2Unit.setText("次");
        data3Unit.setText("次");
        data4Unit.setText("次");
        data5Unit.setText("次");
        
        // The header is added here, before the receiver ever calls setAdapter; on older platform
        // versions a ListView only accepts headers before its adapter is set.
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
    	// Set on every resume, after onCreateView has filled rankTitle.
    	rankTitle.setText("弹跳榜");
    }
    
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
        	RankResp resp = DataManager.getInstance().getRankData();
        	// A broadcast without a "type" extra reads as 0 and is ignored by the check below.
        	int type = intent.getIntExtra("type", 0);
        	// Requires both the cached rank response and its jump ranking array to be present; the
        	// same value 4 is passed to RankAdapter.
        	if(type == 4 && resp != null && resp.getJumps_rank() != null) {
        		
        		List<DataBasePacket> jumpList = DbUtils.getRecentData("jumpsummary", "destime", "jump");
        		// Slots fill from right to left. Element 0 goes to slot 5 and element 4 to slot 1,
        		// and anything past five entries is not shown. Slots without an entry only get
        		// their unit hidden.
        		// every slot shows its unit again; the cases below hide those left empty
        		data1Unit.setVisibility(View.VISIBLE);
        		data2Unit.setVisibility(View.VISIBLE);
        		data3Unit.setVisibility(View.VISIBLE);
        		data4Unit.setVisibility(View.VISIBLE);
        		data5Unit.setVisibility(View.VISIBLE);
        		// The number of rows picks how many slots get a value and a date; five or more
        		// rows all use the default branch, which fills every slot.
        		switch (jumpList.size()) {
				case 0:
					data1Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data3Unit.setVisibility(View.GONE);
					data4Unit.setVisibility(View.GONE);
					data5Unit.setVisibility(View.GONE);
					break;
				case 1:
					data5Txt.setText(String.valueOf(jumpList.get(0).getOption()));
					date5Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(0).getTime()));
					data4Unit.setVisibility(View.GONE);
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					break;
				case 2:
					data5Txt.setText(String.valueOf(jumpList.get(0).getOption()));
					data4Txt.setText(String.valueOf(jumpList.get(1).getOption()));
					data3Unit.setVisibility(View.GONE);
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(1).getTime()));
					break;
				case 3:
					data5Txt.setText(String.valueOf(jumpList.get(0).getOption()));
					data4Txt.setText(String.valueOf(jumpList.get(1).getOption()));
					data3Txt.setText(String.valueOf(jumpList.get(2).getOption()));
					data2Unit.setVisibility(View.GONE);
					data1Unit.setVisibility(View.GONE);
					date5Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(1).getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(2).getTime()));
					break;
				case 4:
					data5Txt.setText(String.valueOf(jumpList.get(0).getOption()));
					data4Txt.setText(String.valueOf(jumpList.get(1).getOption()));
					data3Txt.setText(String.valueOf(jumpList.get(2).getOption()));
					data2Txt.setText(String.valueOf(jumpList.get(3).getOption()));
					data1Unit.setVisibility(View.GONE);

					date5Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(1).getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(2).getTime()));
					date2Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(3).getTime()));
					break;
				default:
					data5Txt.setText(String.valueOf(jumpList.get(0).getOption()));
					data4Txt.setText(String.valueOf(jumpList.get(1).getOption()));
					data3Txt.setText(String.valueOf(jumpList.get(2).getOption()));
					data2Txt.setText(String.valueOf(jumpList.get(3).getOption()));
					data1Txt.setText(String.valueOf(jumpList.get(4).getOption()));
					
					date5Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(0).getTime()));
					date4Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(1).getTime()));
					date3Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(2).getTime()));
					date2Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(3).getTime()));
					date1Txt.setText(Utils.getSimpDateByMillisecond(jumpList.get(4).getTime()));
					break;
				}
        		
        		// Collects the raw counts in the same order as jumpList, so index 0 is the
        		// rightmost bar.
        		List<Integer> tempData = new ArrayList<Integer>();
        		for(DataBasePacket dataBasePacket : jumpList) {
        			tempData.add(dataBasePacket.getOption());
        		}
        		
        		// setData reads indices 0 to 4, so shorter lists are padded with zeros. For
        		// example, rows {12, 30} become {12, 30, 0, 0, 0}, giving zero-height bars in
        		// slots 1 to 3.
        		if(tempData.size() < 5) {
        			for(int i=tempData.size(); i<5; i++) {
        				tempData.add(0);
        			}
        		}
        		// Bar heights are set only after the next layout pass, not inside this call.
        		setData(tempData);
        		
        		// Arrays.asList returns a fixed-size list, which is why its items are copied into
        		// a new ArrayList before the user entry is added.
        		List<BaseRank> jumpsRank = Arrays.asList(resp.getJumps_rank());
        		// A fresh BaseRank is filled field by field from the response's user rank, so the
        		// list entry is a separate object.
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
        		// City and username are not taken from the response but from values stored under
        		// the "province" and "username" cookies.
        		userRank.setCity(Utils.getCookie(mActivity, "province"));
        		userRank.setUsername(Utils.getCookie(mActivity, "username"));
        		
        		List<BaseRank> allRanks = new ArrayList<BaseRank>();
        		for(BaseRank bean : jumpsRank) {
        			allRanks.add(bean);
        		}
        		// The user's own entry always comes after all the ranked entries.
        		allRanks.add(userRank);
        		
        		// Setting a new adapter rebuilds the whole list below the header.
        		adapter = new RankAdapter(mActivity, allRanks, 4);
        		rankList.setAdapter(adapter);
        	}
        }
    };
    
    /**
     * Scales each bar to 150 dp times its value divided by the largest value in the whole list.
     * The list must hold at least five values; bar img1 takes index 4 and img5 takes index 0,
     * matching the right-to-left text slots.
     */
    public void setData(final List<Integer> dataList) {
    	
    	// If every value is 0, each height is 0 * fullHeight / 0 in float math, which is NaN. Cast
    	// to int, NaN gives 0, so all bars get zero height.
    	maxValue = Collections.max(dataList);// 获取集合中的最大的值 
    	
    	// The height is set inside a global layout listener so it is applied once the header views
    	// have been laid out and their layout params can be changed.
    	img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes each listener run once; otherwise
				// setLayoutParams would trigger another layout pass and call it again.
				img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1.getLayoutParams();
				// 150 dp converted to pixels with the app-wide density factor; a bar holding the
				// largest value gets this full height.
				float fullHeight = 150 * MobiApp.density;
				// Example: values {30, 60, 0, 0, 0} at density 2. Then fullHeight = 300, so img5 is
				// 30 * 300 / 60 = 150 px, img4 is 300 px, and img1 to img3 are 0 px.
				params.height = (int) ((dataList.get(4) * fullHeight / maxValue));
				img1.setLayoutParams(params);
			}
        });
    	
    	img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img2.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				// img2 shows the second-oldest slot of the five, index 3.
				params.height = (int) ((dataList.get(3) * fullHeight / maxValue));
				img2.setLayoutParams(params);
			}
        });
    	
    	img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img3.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int) ((dataList.get(2) * fullHeight / maxValue));
				img3.setLayoutParams(params);
			}
        });
    	
    	img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img4.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int) ((dataList.get(1) * fullHeight / maxValue));
				img4.setLayoutParams(params);
			}
        });
    	
    	img5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img5.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				// img5, the rightmost bar, shows index 0, the same entry as data5Txt.
				params.height = (int) ((dataList.get(0) * fullHeight / maxValue));
				img5.setLayoutParams(params);
			}
        });
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	try {
    		// unregisterReceiver throws IllegalArgumentException when the receiver is not
    		// registered, so the exception is caught and only logged.
    		getActivity().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
