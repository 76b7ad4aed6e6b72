/*
 * Shows the five most recent calorie records from the local database in a bar-chart header, and a
 * calorie ranking list below it. Data comes in through a broadcast receiver. When an update
 * broadcast with type 6 arrives, it reads rank data from DataManager and recent rows from DbUtils,
 * then fills the header texts. Next it calls setData to scale the five bars and rebuilds the list
 * adapter with the user's own row last. The receiver is registered in onCreateView and
 * unregistered in onDestroy, and initView must run before any broadcast is handled, because it
 * sets up every view field.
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
 * Fragment for one ranking tab; it only reacts to update broadcasts whose type extra is 6.
 */
public class HanShuiFragment extends Fragment {

    private ListView rankList;
    private TextView rankTitle;
    private Activity mActivity;
    private TextView data1Unit;
    private TextView data2Unit;
    private TextView data3Unit;
    private TextView data4Unit;
    private TextView data5Unit;
    private TextView data1Txt;
    private TextView data2Txt;
    private TextView data3Txt;
    private TextView data4Txt;
    private TextView data5Txt;
    private TextView date1Txt;
    private TextView date2Txt;
    private TextView date3Txt;
    private TextView date4Txt;
    private TextView date5Txt;
    private RankAdapter adapter;
    private LinearLayout rank_header;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    /**
     * Largest raw option value from the last setData call, read later by the bar layout listeners.
     */
    private int maxValue;
    private View rootView;
    /**
     * Handles "com.mobiyy.update" broadcasts and redraws both the header chart and the ranking
     * list from shared data.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Rank data is fetched from the DataManager singleton rather than carried in the
            // intent, so the broadcast only signals that new data is ready.
            RankResp resp = DataManager.getInstance().getRankData();
            // A missing type extra reads as 0, so the update is skipped, as it is for any type
            // other than 6 and when there is no response or no calorie ranking.
            if (intent.getIntExtra("type", 0) == 6 && resp != null && resp.getCalories_rank() != null) {
                // Rows from the hitsummary table; their order sets which slot each record lands
                // in, with the first row going to the rightmost slot.
                List<DataBasePacket> calList = DbUtils.getRecentData("hitsummary", "destime",
                        "sporttime");

                // Slots fill from the right. Entry 0 goes to slot 5 and entry 4 to slot 1. Slots
                // without an entry lose their unit label, but their value and date texts are not
                // cleared. Entries past the fifth are ignored.
                // every slot shows its unit again; the cases below hide those left empty
                data1Unit.setVisibility(View.VISIBLE);
                data2Unit.setVisibility(View.VISIBLE);
                data3Unit.setVisibility(View.VISIBLE);
                data4Unit.setVisibility(View.VISIBLE);
                data5Unit.setVisibility(View.VISIBLE);
                switch (calList.size()) {
                    case 0:
                        data5Unit.setVisibility(View.GONE);
                        data4Unit.setVisibility(View.GONE);
                        data3Unit.setVisibility(View.GONE);
                        data2Unit.setVisibility(View.GONE);
                        data1Unit.setVisibility(View.GONE);
                        break;
                    case 1:
                        // The option value is divided by 60 before getCalories; for example, an
                        // option of 90 passes 1.5, and the result is shown with two decimals, such
                        // as "0.00" for zero.
                        data5Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(0).getOption() / 60f), "##0.00"));
                        data4Unit.setVisibility(View.GONE);
                        data3Unit.setVisibility(View.GONE);
                        data2Unit.setVisibility(View.GONE);
                        data1Unit.setVisibility(View.GONE);
                        date5Txt.setText(Utils.getSimpDateByMillisecond(calList.get(0).getTime()));
                        break;
                    case 2:
                        data5Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(0).getOption() / 60f), "##0.00"));
                        data4Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(1).getOption() / 60f), "##0.00"));
                        data3Unit.setVisibility(View.GONE);
                        data2Unit.setVisibility(View.GONE);
                        data1Unit.setVisibility(View.GONE);
                        date5Txt.setText(Utils.getSimpDateByMillisecond(calList.get(0).getTime()));
                        date4Txt.setText(Utils.getSimpDateByMillisecond(calList.get(1).getTime()));
                        break;
                    case 3:
                        data5Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(0).getOption() / 60f), "##0.00"));
                        data4Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(1).getOption() / 60f), "##0.00"));
                        data3Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(2).getOption() / 60f), "##0.00"));
                        data2Unit.setVisibility(View.GONE);
                        data1Unit.setVisibility(View.GONE);
                        date5Txt.setText(Utils.getSimpDateByMillisecond(calList.get(0).getTime()));
                        date4Txt.setText(Utils.getSimpDateByMillisecond(calList.get(1).getTime()));
                        date3Txt.setText(Utils.getSimpDateByMillisecond(calList.get(2).getTime()));
                        break;
                    case 4:
                        data5Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(0).getOption() / 60f), "##0.00"));
                        data4Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(1).getOption() / 60f), "##0.00"));
                        data3Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(2).getOption() / 60f), "##0.00"));
                        data2Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(3).getOption() / 60f), "##0.00"));
                        data1Unit.setVisibility(View.GONE);
                        date5Txt.setText(Utils.getSimpDateByMillisecond(calList.get(0).getTime()));
                        date4Txt.setText(Utils.getSimpDateByMillisecond(calList.get(1).getTime()));
                        date3Txt.setText(Utils.getSimpDateByMillisecond(calList.get(2).getTime()));
                        date2Txt.setText(Utils.getSimpDateByMillisecond(calList.get(3).getTime()));
                        break;
                    // Reached for five or more rows; only the first five are shown.
                    default:
                        data5Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(0).getOption() / 60f), "##0.00"));
                        data4Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(1).getOption() / 60f), "##0.00"));
                        data3Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(2).getOption() / 60f), "##0.00"));
                        data2Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(3).getOption() / 60f), "##0.00"));
                        data1Txt.setText(Utils.formatFloat(Utils.getCalories(calList.get(4).getOption() / 60f), "##0.00"));
                        date5Txt.setText(Utils.getSimpDateByMillisecond(calList.get(0).getTime()));
                        date4Txt.setText(Utils.getSimpDateByMillisecond(calList.get(1).getTime()));
                        date3Txt.setText(Utils.getSimpDateByMillisecond(calList.get(2).getTime()));
                        date2Txt.setText(Utils.getSimpDateByMillisecond(calList.get(3).getTime()));
                        date1Txt.setText(Utils.getSimpDateByMillisecond(calList.get(4).getTime()));
                        break;

                }

                // Bar heights use the raw option values, not the converted calories shown in the
                // text slots.
                List<Integer> tempData = new ArrayList<>();
                for (DataBasePacket dataBasePacket : calList) {
                    tempData.add(dataBasePacket.getOption());
                }
                // Pads to exactly five values with zeros, so setData can always read indices 0 to
                // 4 and Collections.max never sees an empty list.
                if (tempData.size() < 5) {
                    for (int i = tempData.size(); i < 5; i++) {
                        tempData.add(0);
                    }
                }
                // Must come after padding; with only two records, for example [120, 60], setData
                // receives [120, 60, 0, 0, 0].
                setData(tempData);
                // Arrays.asList gives a fixed-size list, which is why the entries are copied into
                // an ArrayList below before the user row is appended.
                List<BaseRank> ranks = Arrays.asList(resp.getCalories_rank());
                // 格式化个人数据
                BaseRank userRank = new BaseRank();
                // Copies the server's user-rank fields into a fresh BaseRank, so the list row does
                // not share the response object.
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
                // City and username come from locally stored cookies, not from the rank response.
                userRank.setCity(Utils.getCookie(mActivity, "province"));
                userRank.setUsername(Utils.getCookie(mActivity, "username"));

                List<BaseRank> allRanks = new ArrayList<BaseRank>();
                for (BaseRank bean : ranks) {
                    allRanks.add(bean);
                }
                // The user's own entry always goes last, after every ranked entry from the server.
                allRanks.add(userRank);
                // A new adapter is built on each update, and 6 matches the broadcast type this
                // fragment handles.
                adapter = new RankAdapter(mActivity, allRanks, 6);
                rankList.setAdapter(adapter);
                MyLog.e("tabb", "6");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = this.getActivity();
        // The header layout is inflated separately inside initView, so rootView only supplies the
        // list.
        rootView = inflater.inflate(R.layout.tab_rank_data, null);
        initView(rootView);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mobiyy.update");
        // Registered with the highest priority value an IntentFilter accepts.
        filter.setPriority(Integer.MAX_VALUE);
        // Registration is tied to the activity and must be paired with the unregister call in
        // onDestroy.
        getActivity().registerReceiver(updateReceiver, filter);
        return rootView;
    }

    /**
     * Looks up the chart header views in a separately inflated layout and attaches that header to
     * the list; every view field used by the receiver and setData is set here.
     */
    private void initView(View view) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.rank_header, null);
        rank_header = (LinearLayout) v.findViewById(R.id.rank_header);
        // The list is the only view taken from the fragment's own root; every other lookup uses
        // the inflated header v.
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

        // Units are set once here; the receiver only toggles their visibility.
        data1Unit.setText("cal");
        data2Unit.setText("cal");
        data3Unit.setText("cal");
        data4Unit.setText("cal");
        data5Unit.setText("cal");
        // The header must be added before the receiver's first setAdapter call on this list.
        rankList.addHeaderView(rank_header);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        // The title is set again on each resume, so it is restored whenever the fragment returns
        // to the foreground.
        rankTitle.setText("汗水榜");
    }

    /**
     * Scales the five bar images by their share of the largest value, mapped in reverse: img5 uses
     * index 0 and img1 uses index 4, matching the text slots. The list must hold at least five
     * entries.
     */
    public void setData(final List<Integer> dataList) {
        // If every value is 0, the division below is 0f/0, which gives NaN, and casting NaN to int
        // yields height 0, so all bars collapse.
        maxValue = Collections.max(dataList);
        // Heights are applied in a one-shot global layout listener, so the change waits for the
        // next layout pass.
        img1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the height is set once per setData call
                // and does not fire on later layouts.
                img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img1.getLayoutParams();
                // Full bar height is 150 density-independent units converted to pixels with the
                // app's density.
                float fullHeight = 150 * MobiApp.density;
                // Example: with values [120, 60, 0, 0, 0] and density 2, fullHeight is 300 and
                // maxValue is 120, so img1 gets 0, img4 gets 150 and img5 gets 300.
                params.height = (int) (dataList.get(4) * fullHeight / maxValue);
                img1.setLayoutParams(params);
            }
        });

        img2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                img2.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img2.getLayoutParams();
                float fullHeight = 150 * MobiApp.density;
                params.height = (int) (dataList.get(3) * fullHeight / maxValue);
                img2.setLayoutParams(params);
            }
        });

        img3.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                img3.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img3.getLayoutParams();
                float fullHeight = 150 * MobiApp.density;
                params.height = (int) (dataList.get(2) * fullHeight / maxValue);
                img3.setLayoutParams(params);
            }
        });

        img4.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                img4.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img4.getLayoutParams();
                float fullHeight = 150 * MobiApp.density;
                params.height = (int) (dataList.get(1) * fullHeight / maxValue);
                img4.setLayoutParams(params);
            }
        });

        img5.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                img5.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img5.getLayoutParams();
                float fullHeight = 150 * MobiApp.density;
                // The first value, the most recent record, drives the rightmost bar.
                params.height = (int) (dataList.get(0) * fullHeight / maxValue);
                img5.setLayoutParams(params);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering, such as when the receiver is no longer registered, is
        // printed instead of thrown, so onDestroy still completes.
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
