/*
 * Shows the player's profile screen: a large and a small triangle chart of stamina, strength and
 * tech, a small chart for one earlier growth record, six lifetime totals and an attack/defence
 * split bar. initView fills the views with zero placeholders once the view exists. onResume
 * reloads everything each time the screen returns, reading totals from DbUtils and the three
 * scores plus attackDefend from stored cookies. The two buttons move cursor through
 * growthPacketList, which onResume loads and init_current reads, so history browsing depends on
 * onResume having run first.
 */
package com.garvefen.mobiyy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.bean.GrowthPacket;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;
import com.garvefen.mobiyy.view.DataView;
import com.garvefen.mobiyy.view.TriangleView;

import java.util.List;

/**
 * 玩家
 * 
 */
public class UserFragment extends Fragment implements View.OnClickListener {
	private final String LOG_TAG = UserFragment.class.getSimpleName();
	private Activity mActivity;
	private View rootView;
	private TriangleView growthView;
	private TriangleView oldData;// 历史数据
	private TriangleView nowData;// 当前数据
	private DataView maxPower;// 最大爆发力
	private DataView maxspeed;// 最快速度
	private DataView totaldistance;// 总距离
	private DataView totalhit, totaljump; // 总击打次数 /总跳跃次数
	private DataView totalcal; // 总消耗卡路里
	private ImageView progressImg1, progressImg2; // 攻防进度
	private TextView playertypeTxt; // 攻防Txt
	/**
	 * Growth records, reloaded on every resume; index 0 is never displayed, because cursor stays
	 * between 1 and size - 1.
	 */
	private List<GrowthPacket> growthPacketList;
	private TextView dataTxt;
	private Intent intent;
	/**
	 * Index of the record shown in oldData. btn_last raises it up to size - 1 and btn_next lowers
	 * it down to 1. onResume does not reset it, so the position survives a resume.
	 */
	private int cursor = 1;

	public UserFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_user, null);
		return rootView;
	}

	private void initView(View view) {
		growthView = (TriangleView) view.findViewById(R.id.grouth);
		oldData = (TriangleView) view.findViewById(R.id.oldData);
		nowData = (TriangleView) view.findViewById(R.id.nowData);
		maxPower = (DataView) view.findViewById(R.id.maxPower);
		maxspeed = (DataView) view.findViewById(R.id.maxspeed);
		totaldistance = (DataView) view.findViewById(R.id.totaldistance);// 总距离
		totalhit = (DataView) view.findViewById(R.id.totalhit);
		totaljump = (DataView) view.findViewById(R.id.totaljump);
		totalcal = (DataView) view.findViewById(R.id.totalcal);
		progressImg1 = (ImageView) view.findViewById(R.id.progressImg1);
		progressImg2 = (ImageView) view.findViewById(R.id.progressImg2);
		playertypeTxt = (TextView) view.findViewById(R.id.playertype);
		dataTxt = (TextView) view.findViewById(R.id.dataTxt);

		// Starts the bar at a 5:95 split, which also sets the attacking label because 5 is below
		// 40; onResume then replaces it with the stored value.
		setProgress(5);

		// Zero placeholders stay visible until onResume writes the real totals.
		maxPower.setData(R.string.total_sport_time, R.string.unit1, 0, "0",
				false);
		maxspeed.setData(R.string.total_max_speed, R.string.unit2, 0, "0",
				false);
		totaldistance.setData(R.string.total_sport_dis, R.string.unit5, 0, "0",
				false);
		totalhit.setData(R.string.total_hit_times, R.string.unit4, 0, "0",
				false);
		totaljump.setData(R.string.total_jump_times, R.string.unit4, 0, "0",
				false);
		totalcal.setData(R.string.total_sport_cal, R.string.unit6, 0, "0",
				false);

		growthView.setTextSize(18.0f);

		view.findViewById(R.id.btn_next).setOnClickListener(this);
		view.findViewById(R.id.btn_last).setOnClickListener(this);
		// Both history charts are drawn at half the scale of the main growth chart.
		oldData.setScale(0.5f);
		nowData.setScale(0.5f);
		growthView.setScale(1f);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Passes rootView, the view inflated in onCreateView, so every view field is set before
		// onResume uses it.
		initView(rootView);
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		growthPacketList = DbUtils.getGrowthData();
		// Stored maximum power is divided by 100 before formatting with pattern ##0, e.g. 1234
		// becomes 12.34.
		maxPower.setData(R.string.total_sport_time, R.string.unit1, 0,
				Utils.formatFloat(DbUtils.getMaxAllData("power", "hitinfo") / 100, "##0"),
				false);
		maxspeed.setData(R.string.total_max_speed, R.string.unit2, 0, ""
				+ DbUtils.getMaxAllData("speed", "hitinfo"), false);
		// 行进总距离
		float distance = DbUtils.getTotalData("distance", "jumpsummary");
		// 跳跃总次数
		int jumps = DbUtils.getDetailCount("", "jumpinfo", -1);
		// 到目前为止，击打球总数
		int hitsSum = DbUtils.getDetailCount("", "hitinfo", -1);
		float realTime = DbUtils.getData("realtime", "hitsummary", 0);
		// 击球时长
		float sporttime = DbUtils.getTotalData("sporttime", "hitsummary");

		totaldistance.setData(R.string.total_sport_dis, R.string.unit5, 0, ""
				+ distance, false);
		totalhit.setData(R.string.total_hit_times, R.string.unit4, 0, ""
				+ hitsSum, false);
		totaljump.setData(R.string.total_jump_times, R.string.unit4, 0, ""
				+ jumps, false);
		// Sport time is divided by 60 before the calorie conversion, and the result is shown with
		// one decimal.
		totalcal.setData(R.string.total_sport_cal, R.string.unit6, 0,
				Utils.formatFloat(Utils.getCalories(sporttime / 60), "##0.0"),
				false);

		// Each score defaults to 20, and attackDefend to 50, when its cookie is missing or not a
		// number; the parse exception is printed and the default is kept.
		float stamina = 20;
		try {
			stamina = Float.parseFloat(Utils.getCookie(mActivity, "stamina"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		float tech = 20;
		try {
			tech = Float.parseFloat(Utils.getCookie(mActivity, "tech"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		float strength = 20;
		try {
			strength = Float.parseFloat(Utils.getCookie(mActivity, "strength"));
		} catch (Exception e) {
			e.printStackTrace();
		}

		float attackDefend = 50f;
		try {
			attackDefend = Float.parseFloat(Utils.getCookie(mActivity,
					"attackDefend"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		MyLog.e("user_data", "" + stamina + ":" + strength + ":" + tech + ":"
				+ attackDefend);

		// At least two records are needed because init_current reads index cursor, which is at
		// least 1; with zero or one record, oldData shows zeros and a no-data label.
		if (growthPacketList.size() > 1) {
			init_current();
		} else {
			oldData.setData("0", "0", "0");
			dataTxt.setText("暂无数据");
			oldData.setProgress(0.4f, 0.4f, 0.4f, 0.5f, 1);
		}
		nowData.setData(Utils.formatFloat(stamina, "##0"),
				Utils.formatFloat(strength, "##0"),
				Utils.formatFloat(tech, "##0"));
		// The first axis is drawn as 1 minus value/100, e.g. stamina 20 gives 0.8. The other two
		// use value/100. growthView and init_current use the same mapping.
		nowData.setProgress(1- stamina / 100, strength / 100, tech / 100, 0.5f, 0);

		growthView
				.setProgress(1 - stamina / 100, strength / 100, tech / 100, 1f, 0);
		growthView.setData(Utils.formatFloat(stamina, "##0"),
				Utils.formatFloat(strength, "##0"),
				Utils.formatFloat(tech, "##0"));

		MyLog.e("attackDefend", "" + attackDefend);
		// The float is truncated, e.g. 62.7 becomes 62, which is above 60 and so gives the
		// defending label.
		setProgress((int) attackDefend);
		oldData.invalidate();
	}

	/**
	 * Fills oldData with the record at cursor using the same axis mapping as nowData, e.g. stamina
	 * 70 puts the first axis at 0.3, and labels it with the record's month and day.
	 */
	private void init_current() {
		oldData.setData(Utils.formatFloat(growthPacketList.get(cursor)
				.getStamina().floatValue(), "##0"), Utils.formatFloat(
				growthPacketList.get(cursor).getStrength().floatValue(), "##0"),
				Utils.formatFloat(growthPacketList.get(cursor).getTech()
						.floatValue(), "##0"));
		oldData.setProgress(1 - growthPacketList.get(cursor).getStamina() / 100,
				growthPacketList.get(cursor).getStrength() / 100,
				growthPacketList.get(cursor).getTech() / 100, 0.5f, 0);
		dataTxt.setText(Utils.getDateByMillisecond(growthPacketList.get(cursor)
				.getTime(), "MM月dd日"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_last:
			// Browsing needs at least three records because index 0 is skipped; with two, only
			// index 1 can be shown. Each button stops with a toast at its end of the range.
			if (growthPacketList.size() < 3) {
				Utils.showToast(mActivity, "没有历史数据");
				return;
			} else if (cursor != growthPacketList.size() - 1) {
				cursor++;
				init_current();
			} else {
				Utils.showToast(mActivity, "已经是最后一条数据");
				return;
			}
			break;
		case R.id.btn_next:
			if (growthPacketList.size() < 3) {
				Utils.showToast(mActivity, "没有历史数据");
				return;
			} else if (cursor != 1) {
				cursor--;
				init_current();
			} else {
				Utils.showToast(mActivity, "已经是第一条数据");
				return;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置攻防权重值
	 * @param progress 攻防值
	 */
	private void setProgress(int progress){
		// The two images share the row by layout weight, progress against 100 - progress. For
		// example, 30 gives a 30:70 split.
		progressImg1.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				progress));
		progressImg2.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
				100 - progress));
		// Values from 40 to 60 leave the label unchanged, so the default 50 keeps whatever type
		// text was set before.
		if (progress < 40) {
			playertypeTxt.setText("进攻型");
		} else if (progress > 60) {
			playertypeTxt.setText("防守型");
		}
	}
}
