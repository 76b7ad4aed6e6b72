/*
 * Shows a max-power ranking tab: a header with the user's last five sessions as bars, values and
 * dates, above a list of ranked entries followed by the user's own row. onCreateView inflates the
 * layout, builds the header through initView and registers a receiver. Nothing is filled in until
 * an update broadcast with type 1 arrives while DataManager holds rank data with a max-power
 * ranking. The receiver reads session powers and times from the local database, writes the header
 * texts, passes the powers to setData for bar heights, and rebuilds the list adapter; onDestroy
 * unregisters it.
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
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.resp.BaseRank;
import com.garvefen.mobiyy.resp.RankResp;
import com.garvefen.mobiyy.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DaLiFragment extends Fragment
{
	private static final String TAG = "DaLiFragment";
	private TextView rankTitle;
	private ListView rankList;
	private RankAdapter adapter;
	/**
	 * Captured in onCreateView; the receiver uses it for cookie lookups and as the adapter's
	 * context.
	 */
	private Activity mActivity;

	/**
	 * Header slots run oldest to newest from 1 to 5, so slot 5 always shows the most recent
	 * session.
	 */
	private TextView data1Unit,data2Unit,data3Unit,data4Unit,data5Unit,
								data1Txt,data2Txt,data3Txt,data4Txt,data5Txt,
								date1Txt,date2Txt,date3Txt,date4Txt,date5Txt;
	/**
	 * Bars in the same slot order as the texts; their heights are set only by setData.
	 */
	private ImageView img1,img2,img3,img4,img5;

	/**
	 * Largest of the five values passed to setData. The layout listeners read it when layout runs,
	 * so a second setData call before that layout changes the scale they all use.
	 */
	private double maxValue;

	private LinearLayout rank_header;

	private View rootView;

	/**
	 * Registered without a handler, so onReceive runs on the main thread and may touch the views
	 * directly.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			RankResp resp = DataManager.getInstance().getRankData();
			// Any other type, or missing rank data, leaves the header and list exactly as they
			// were.
			if (intent.getIntExtra("type", 0) == 1 && resp != null && resp.getMax_power_rank() != null)
			{
				// The result serves both as the number of stored sessions and as the highest id,
				// so ids are walked downward from it.
				int count = DbUtils.getMaxAllData("id","hitsummary");
				List<Integer> powerList = new ArrayList<Integer>();
				for(int i=0; i<5; i++){
					powerList.add(0);
				}
				// Entries the loop does not reach stay null; each switch case reads only the
				// entries that were filled.
				Long[] dateArr = new Long[5];
				// newest session first, at most the last five
				for(int j=count,k=0;j>(count>4?(count-5):0);j--,k++){
					powerList.set(k,DbUtils.getMaxData("power","hitinfo","hitsummary",j));
					dateArr[k] = DbUtils.getTime("destime","hitsummary",j);
				}

				// For count up to 5, count equals the number of slots filled. Each case fills the
				// rightmost slots, with slot 5 the newest, and hides the units of the empty ones.
				// every slot shows its unit again; the cases below hide those left empty
				data1Unit.setVisibility(View.VISIBLE);
				data2Unit.setVisibility(View.VISIBLE);
				data3Unit.setVisibility(View.VISIBLE);
				data4Unit.setVisibility(View.VISIBLE);
				data5Unit.setVisibility(View.VISIBLE);
				// Example: count 7 falls to default, and the loop read ids 7 down to 3, so id 7
				// lands in slot 5 and id 3 in slot 1.
				switch(count){
					case 1:
						// Shown value is power times 0.8 divided by 100, so a stored power of 250
						// shows as "2.0".
						data5Txt.setText(String.valueOf(powerList.get(0)*0.8 / 100));
						data4Unit.setVisibility(View.GONE);
						data3Unit.setVisibility(View.GONE);
						data2Unit.setVisibility(View.GONE);
						data1Unit.setVisibility(View.GONE);
						date5Txt.setText(Utils.getSimpDateByMillisecond(dateArr[0]));
						break;
					case 2:
						data4Txt.setText(String.valueOf(powerList.get(1)*0.8 / 100));
						data5Txt.setText(String.valueOf(powerList.get(0)*0.8 / 100));
						data3Unit.setVisibility(View.GONE);
						data2Unit.setVisibility(View.GONE);
						data1Unit.setVisibility(View.GONE);
						date4Txt.setText(Utils.getSimpDateByMillisecond(dateArr[1]));
						date5Txt.setText(Utils.getSimpDateByMillisecond(dateArr[0]));
						break;
					case 3:
						data3Txt.setText(String.valueOf(powerList.get(2)*0.8 / 100));
						data4Txt.setText(String.valueOf(powerList.get(1)*0.8 / 100));
						data5Txt.setText(String.valueOf(powerList.get(0)*0.8 / 100));
						data2Unit.setVisibility(View.GONE);
						data1Unit.setVisibility(View.GONE);
						date3Txt.setText(Utils.getSimpDateByMillisecond(dateArr[2]));
						date4Txt.setText(Utils.getSimpDateByMillisecond(dateArr[1]));
						date5Txt.setText(Utils.getSimpDateByMillisecond(dateArr[0]));
						break;
					case 4:
						data1Unit.setVisibility(View.GONE);
						data2Txt.setText(String.valueOf(powerList.get(3)*0.8 / 100));
						data3Txt.setText(String.valueOf(powerList.get(2)*0.8 / 100));
						data4Txt.setText(String.valueOf(powerList.get(1)*0.8 / 100));
						data5Txt.setText(String.valueOf(powerList.get(0)*0.8 / 100));
						date2Txt.setText(Utils.getSimpDateByMillisecond(dateArr[3]));
						date3Txt.setText(Utils.getSimpDateByMillisecond(dateArr[2]));
						date4Txt.setText(Utils.getSimpDateByMillisecond(dateArr[1]));
						date5Txt.setText(Utils.getSimpDateByMillisecond(dateArr[0]));
						break;
					// Only the units are hidden here; data and date texts keep whatever an earlier
					// broadcast wrote.
					case 0:
						data5Unit.setVisibility(View.GONE);
						data4Unit.setVisibility(View.GONE);
						data3Unit.setVisibility(View.GONE);
						data2Unit.setVisibility(View.GONE);
						data1Unit.setVisibility(View.GONE);
						break;
					default:
						data1Txt.setText(String.valueOf(powerList.get(4)*0.8 / 100));
						data2Txt.setText(String.valueOf(powerList.get(3)*0.8 / 100));
						data3Txt.setText(String.valueOf(powerList.get(2)*0.8 / 100));
						data4Txt.setText(String.valueOf(powerList.get(1)*0.8 / 100));
						data5Txt.setText(String.valueOf(powerList.get(0)*0.8 / 100));
						date1Txt.setText(Utils.getSimpDateByMillisecond(dateArr[4]));
						date2Txt.setText(Utils.getSimpDateByMillisecond(dateArr[3]));
						date3Txt.setText(Utils.getSimpDateByMillisecond(dateArr[2]));
						date4Txt.setText(Utils.getSimpDateByMillisecond(dateArr[1]));
						date5Txt.setText(Utils.getSimpDateByMillisecond(dateArr[0]));
						break;
				}
				// Bars get the raw powers; the 0.8/100 factor cancels out in the proportional
				// scaling.
				setData(powerList);

				// Arrays.asList returns a fixed-size list, so adding the user row to it would
				// throw; hence the copy below.
				List<BaseRank> powerRanks = Arrays.asList(resp.getMax_power_rank());

				// The user's own row copies every rank and total from the response, then takes
				// city and name from stored cookies.
				BaseRank userRank= new BaseRank();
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
				for(BaseRank bean: powerRanks){
					rankItems.add(bean);
				}
				// Appended after the server's entries, so the user's row is always last in the
				// list.
				rankItems.add(userRank);

				// A new adapter replaces the previous one on each qualifying broadcast.
				adapter = new RankAdapter(mActivity, rankItems, 1);
				rankList.setAdapter(adapter);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mActivity = getActivity();
		rootView = inflater.inflate(R.layout.tab_rank_data, null);
		initView(rootView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobiyy.update");
        // Priority only affects delivery order among receivers of ordered broadcasts.
        filter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(updateReceiver, filter);
        return rootView;
	}

	private void initView(View view)
	{
		// The header is a separate view; all widgets but rankList are looked up in it, not in the
		// fragment's root.
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.rank_header, null);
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

		data1Unit.setText("N");
		data2Unit.setText("N");
		data3Unit.setText("N");
		data4Unit.setText("N");
		data5Unit.setText("N");
		// Added here, before any adapter is set, since older platform versions reject header views
		// added after setAdapter.
		rankList.addHeaderView(v);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
		// Needs initView to have run; the lifecycle guarantees onCreateView precedes onResume.
		rankTitle.setText("大力榜");
	}

	public void setData(final List<Integer> dataList){

		// The receiver always passes five entries, so the list is never empty; if all are zero,
		// each height is 0 divided by 0.0, which is NaN and casts to 0.
		maxValue = Collections.max(dataList);

		// Heights are applied at the next layout pass rather than immediately.
		img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener makes it run once; otherwise every later layout, including
				// the one setLayoutParams requests, would rerun it.
				img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1.getLayoutParams();
				// Example: density 2 gives 300 px, so a value of 200 against a maximum of 400
				// becomes a 150 px bar.
				float fullHeight = 150 * MobiApp.density;

				// Slot 1 takes the oldest of the five entries, matching data1Txt.
				params.height = (int)(dataList.get(4)*fullHeight/maxValue);
				img1.setLayoutParams(params);
			}
		});
		img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img2.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)(dataList.get(3)*fullHeight/maxValue);
				img2.setLayoutParams(params);
			}
		});
		img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img3.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)(dataList.get(2)*fullHeight/maxValue);
				img3.setLayoutParams(params);
			}
		});
		img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img4.getViewTreeObserver().removeGlobalOnLayoutListener(this);

				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img4.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				params.height = (int)(dataList.get(1)*fullHeight/maxValue);
				img4.setLayoutParams(params);
			}
		});
		img5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				img5.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img5.getLayoutParams();
				float fullHeight = 150 * MobiApp.density;
				// Slot 5 takes entry 0, the newest session, matching data5Txt.
				params.height = (int)(dataList.get(0)*fullHeight/maxValue);
				img5.setLayoutParams(params);
			}
		});
	}

	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the exception is printed
        // and swallowed so teardown continues.
        try
        {
            getActivity().unregisterReceiver(updateReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
