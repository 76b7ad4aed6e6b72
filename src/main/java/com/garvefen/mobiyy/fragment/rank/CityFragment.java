/*
 * Shows the city ranking tab: a message about the user's rank in their city, the top three cities
 * with their maximum velocity in km/h, and a list of all ranked cities. Nothing is loaded here
 * directly. A receiver registered in onCreateView waits for a "com.mobiyy.update" broadcast with
 * type 7 and then reads the latest RankResp from the DataManager singleton. The receiver is
 * removed again in onDestroy.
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
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.adapter.CityAdapter;
import com.garvefen.mobiyy.app.DataManager;
import com.garvefen.mobiyy.resp.BaseRank;
import com.garvefen.mobiyy.resp.RankResp;
import com.garvefen.mobiyy.util.ScreenUtils;

import java.util.Arrays;
import java.util.List;

public class CityFragment extends Fragment{
	private View rootView;
	private ListView cityList;
	private TextView rankCity1,rankCity2,rankCity3,rankData1,rankData2,rankData3; 
	private CityAdapter adapter;
	private TextView content;
	private Activity mActivity;
	/**
	 * Registered without a handler, so it runs on the main thread and cannot fire before initView
	 * in onCreateView has assigned the views it writes to.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			RankResp rankData = DataManager.getInstance().getRankData();
			int type = intent.getIntExtra("type", 0);
			// Any other type, a missing response or a null city array leaves the screen as it is.
			if(type == 7 && rankData != null && rankData.getCity_rank() != null){
				// The user's city rank picks one of six messages, for rank 1, 2 to 5, 6 to 10, 11
				// to 50, 51 to 100 and above 100; e.g. rank 7 gets the third one. A rank below 1
				// sets no message.
				if (rankData.getUserrank().getRank_user_city() == 1) {
					content.setText("你在"+rankData.getUserrank().getRank_city().getCity()+"排名："+rankData.getUserrank().getRank_user_city()+"\n你是当之无愧的球王！");
				}else if (rankData.getUserrank().getRank_user_city() > 1 && rankData.getUserrank().getRank_user_city() < 6) {
					content.setText("你在"+rankData.getUserrank().getRank_city().getCity()+"排名："+rankData.getUserrank().getRank_user_city()+"\n细微的差距与冠军错之交臂，再战！");
				}else if (rankData.getUserrank().getRank_user_city() > 5 && rankData.getUserrank().getRank_user_city() < 11) {
					content.setText("你在"+rankData.getUserrank().getRank_city().getCity()+"排名："+rankData.getUserrank().getRank_user_city()+"\n你就是种子选手，为城市排名争光！");
				}else if (rankData.getUserrank().getRank_user_city() > 10 && rankData.getUserrank().getRank_user_city() < 51) {
					content.setText("你在"+rankData.getUserrank().getRank_city().getCity()+"排名："+rankData.getUserrank().getRank_user_city()+"\n中庸之辈？碌碌无为？加油再战！");
				}else if (rankData.getUserrank().getRank_user_city() > 50 && rankData.getUserrank().getRank_user_city() < 101) {
					content.setText("你在"+rankData.getUserrank().getRank_city().getCity()+"排名："+rankData.getUserrank().getRank_user_city()+"\n难道就承认拖你所在城市的后腿了吗？再来战～");
				}else if (rankData.getUserrank().getRank_user_city() > 100) {
					content.setText("你在"+rankData.getUserrank().getRank_city().getCity()+"排名："+rankData.getUserrank().getRank_user_city()+"\n成绩实在惨烈，要证明自己，重燃战火！");
				}
				// The three podium entries read indexes 0 to 2; a place with no city keeps its text.
				List<BaseRank> citylists = Arrays.asList(rankData.getCity_rank());
				if (citylists.size() > 0) {
					rankCity1.setText(citylists.get(0).getCity());
					rankData1.setText(citylists.get(0).getMax_velocity()+"km/h");
				}
				if (citylists.size() > 1) {
					rankCity2.setText(citylists.get(1).getCity());
					rankData2.setText(citylists.get(1).getMax_velocity()+"km/h");
				}
				if (citylists.size() > 2) {
					rankCity3.setText(citylists.get(2).getCity());
					rankData3.setText(citylists.get(2).getMax_velocity()+"km/h");
				}
				// A new adapter is built on every matching broadcast, over the fixed-size list
				// that Arrays.asList wraps around the array.
				adapter = new CityAdapter(mActivity, citylists);
				cityList.setAdapter(adapter);
				// Runs after setAdapter so it works on the new rows.
				ScreenUtils.setListViewHeightBasedOnChildren(cityList);
			}
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mobiyy.update");
		// Maximum priority only changes delivery order when this action is sent as an ordered
		// broadcast.
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(updateReceiver, filter);
		rootView = inflater.inflate(R.layout.tab_rank_city, null);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		cityList = (ListView) rootView.findViewById(R.id.cityList);
		rankCity1 = (TextView) rootView.findViewById(R.id.rank_city1);
		rankCity2 = (TextView) rootView.findViewById(R.id.rank_city2);
		rankCity3 = (TextView) rootView.findViewById(R.id.rank_city3);
		rankData1 = (TextView) rootView.findViewById(R.id.rank_content1);
		rankData2 = (TextView) rootView.findViewById(R.id.rank_content2);
		rankData3 = (TextView) rootView.findViewById(R.id.rank_content3);
		content = (TextView) rootView.findViewById(R.id.content);
}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception, such as unregistering a receiver that is not registered, is printed
			// and ignored so onDestroy still completes.
			getActivity().unregisterReceiver(updateReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
