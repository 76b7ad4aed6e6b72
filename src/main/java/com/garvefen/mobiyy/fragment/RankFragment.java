/*
 * Shows seven ranking tabs, each a radio button that switches a pager of child fragments and
 * broadcasts a "com.mobiyy.update" intent carrying a "type" number. The fragment array, the pager
 * positions and the button ids share one order, so tab N shows page N-1. On every resume it posts
 * the device id and the stored "province" cookie to the rank endpoint. A successful reply is
 * parsed with Gson and stored in the DataManager singleton, where the child pages can read it.
 */
package com.garvefen.mobiyy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.constants.NetsConfig;
import com.garvefen.mobiyy.adapter.MyFragmentStateAdapter;
import com.garvefen.mobiyy.app.DataManager;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.fragment.rank.CityFragment;
import com.garvefen.mobiyy.fragment.rank.DaLiFragment;
import com.garvefen.mobiyy.fragment.rank.HanShuiFragment;
import com.garvefen.mobiyy.fragment.rank.HuiPaiFragment;
import com.garvefen.mobiyy.fragment.rank.MaLaSongFragment;
import com.garvefen.mobiyy.fragment.rank.ShaShouFragment;
import com.garvefen.mobiyy.fragment.rank.TantiaoFragment;
import com.garvefen.mobiyy.resp.RankResp;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;
import com.garvefen.mobiyy.view.CustomViewPager;
import com.google.gson.Gson;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RankFragment extends Fragment{

	private View rootView;
	private RadioButton rad1,rad2,rad3,rad4,rad5,rad6;
	private Activity mActivity;
	private Intent intent;
	private MyFragmentStateAdapter madapter;
	private CustomViewPager contentLayout;
	private RadioButton rad7;
	/**
	 * Order must match the adapter positions used in TabCheckedChangedListener: index 0 is shown
	 * by Rank1, index 6 by Rank7.
	 */
	private Fragment[] fragments = { new CityFragment(), new DaLiFragment(),new ShaShouFragment(),new HuiPaiFragment(),new TantiaoFragment()
			,new MaLaSongFragment(),new HanShuiFragment()};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		mActivity = getActivity();
		// attachToRoot is false because the framework attaches the view that onCreateView returns.
		rootView = inflater.inflate(R.layout.fragment_rank, container, false);
		initView(rootView);
		return rootView;
	}
	private TabCheckedChangedListener tabCheck;
	@SuppressLint("NewApi")
	private void initView(View view) {
		tabCheck = new TabCheckedChangedListener();
        contentLayout = (CustomViewPager) view.findViewById(R.id.content);
        // The child fragment manager makes the rank pages nested fragments whose lifecycle follows
        // this one.
        madapter = new MyFragmentStateAdapter(getChildFragmentManager(), fragments);
        contentLayout.setAdapter(madapter);
		rad1 = (RadioButton) view.findViewById(R.id.Rank1);
		rad2 = (RadioButton) view.findViewById(R.id.Rank2);
		rad3 = (RadioButton) view.findViewById(R.id.Rank3);
		rad4 = (RadioButton) view.findViewById(R.id.Rank4);
		rad5 = (RadioButton) view.findViewById(R.id.Rank5);
		rad6 = (RadioButton) view.findViewById(R.id.Rank6);
		rad7 = (RadioButton) view.findViewById(R.id.Rank7);
		

		rad1.setOnCheckedChangeListener(tabCheck);
		rad2.setOnCheckedChangeListener(tabCheck);
		rad3.setOnCheckedChangeListener(tabCheck);
		rad4.setOnCheckedChangeListener(tabCheck);
		rad5.setOnCheckedChangeListener(tabCheck);
		rad6.setOnCheckedChangeListener(tabCheck);
		rad7.setOnCheckedChangeListener(tabCheck);
		// The listener is attached before this call, so checking rad1 here already selects page 0
		// and sends a type 7 broadcast.
		rad1.setChecked(true);
		// Sends the same type 7 broadcast again one second after the view is built; mActivity was
		// set in onCreateView before this runs.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intent = new Intent("com.mobiyy.update");
				intent.putExtra("type", 7);
				MyLog.e("data", "7");
				mActivity.sendBroadcast(intent);
			}
		}, 1000);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		//联网请求数据
		AjaxParams params = new AjaxParams();
		// "city_rank" is filled from the "province" cookie that SettingFragment saves after a
		// successful profile update.
		params.put("device_token", Utils.getDeviceId(mActivity));
		params.put("city_rank", Utils.getCookie(mActivity, "province"));
		MobiApp.getFinalHttp().post(NetsConfig.Rank, params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				MyLog.e("post_data", t);
				RankResp resp = new Gson().fromJson(t, RankResp.class);
				// Only a reply with success 1 replaces the stored rank data; any other value, and
				// any network failure, leaves the previous data in place.
				if(resp.getSuccess()==1){
					DataManager.getInstance().setRankData(resp);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Maps each tab to a page and a broadcast type: Rank1 gives page 0 and type 7, while RankN for
	 * N from 2 to 7 gives page N-1 and type N-1 (Rank3 gives page 2 and type 2).
	 */
	class TabCheckedChangedListener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Calls with isChecked false are ignored, so only the newly checked tab changes the
			// page and broadcasts.
			if(isChecked){
				switch (buttonView.getId()) {
				case R.id.Rank1:
					contentLayout.setCurrentItem(0);
					intent = new Intent("com.mobiyy.update");
					intent.putExtra("type", 7);
					mActivity.sendBroadcast(intent);
					break;
				case R.id.Rank2:
					intent = new Intent("com.mobiyy.update");
					contentLayout.setCurrentItem(1);
					intent.putExtra("type", 1);
					mActivity.sendBroadcast(intent);
					break;
				case R.id.Rank3:
					intent = new Intent("com.mobiyy.update");
					intent.putExtra("type", 2);
					contentLayout.setCurrentItem(2);
					mActivity.sendBroadcast(intent);
					break;
				case R.id.Rank4:
					contentLayout.setCurrentItem(3);
					intent = new Intent("com.mobiyy.update");
					intent.putExtra("type", 3);
					mActivity.sendBroadcast(intent);
					break;
				case R.id.Rank5:
					MyLog.e("type", "4");
					intent = new Intent("com.mobiyy.update");
					contentLayout.setCurrentItem(4);
					intent.putExtra("type", 4);
					mActivity.sendBroadcast(intent);
					break;
				case R.id.Rank6:
					intent = new Intent("com.mobiyy.update");
					contentLayout.setCurrentItem(5);
					intent.putExtra("type", 5);
					mActivity.sendBroadcast(intent);
					break;
				case R.id.Rank7:
					contentLayout.setCurrentItem(6);
					intent = new Intent("com.mobiyy.update");
					intent.putExtra("type", 6);
					mActivity.sendBroadcast(intent);
					break;
				default:
					break;
				}
			}
		}
		
	}
	
}
