/*
 * Runs one data sync with the paired device. On creation it resets the shared counters in
 * BlueContactService and Constants and broadcasts command 2 on COMMAND_ACTION. It then listens for
 * DATA_ACTION broadcasts that report progress, errors and completion. Two CountDownTimers close
 * the screen if progress never leaves 0 within a few seconds, or never reaches 100 within seven
 * minutes. On the success message the receiver computes session statistics from the local
 * database, derives four player scores with PlayerStruct, stores them, and posts the summary to
 * NetsConfig.Upload. The receiver registered in onCreate is unregistered in onDestroy, which also
 * cancels both timers.
 */
package com.garvefen.mobiyy.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.constants.NetsConfig;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.resp.BaseResp;
import com.garvefen.mobiyy.resp.RegisterResp;
import com.garvefen.mobiyy.service.BlueContactService;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.PlayerStruct;
import com.garvefen.mobiyy.util.Utils;
import com.garvefen.mobiyy.view.RoundProgressBar;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 同步数据
 */
public class SyncDataActivity extends BaseActivity {

    private static final String TAG = "SyncDataActivity";
    /**
     * Overall seven-minute deadline. ZeroCount also cancels it when ZeroCount closes the screen
     * first.
     */
    private TimeCount timer;
    /**
     * Short four-second check that some progress has arrived.
     */
    private ZeroCount zeroTimer;
    private RoundProgressBar progressBar;
    private TextView progressTxt;
    private TextView updateTxt;
    /**
     * Blocking dialog shown between messages 5 and 6. It is set to null whenever it is dismissed,
     * so later null checks skip it.
     */
    private Dialog mDialog;
    private Activity mActivity;
    private Handler mHandler;
    private IntentFilter mIntentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // Keeps the display awake for the whole sync while the timers run.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_syncdata);
        Constants.handlerTime = 0;
        mHandler = new Handler();

        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Constants.DATA_ACTION);
        mIntentFilter.addAction(Constants.TIME_ACTION);
        // Registered before initView sends the start command, so no reply broadcast can arrive
        // before the receiver exists.
        registerReceiver(broad, mIntentFilter);

        initView();
    }

    private void initView() {
        // Clears the service's static counters and flags so state from an earlier sync does not
        // carry into this one. This must happen before the start command below is broadcast.
        BlueContactService.groupIndex = 0;
        BlueContactService.firstSize = 0;
        BlueContactService.secondSize = 0;
        BlueContactService.secondFlag = false;
        BlueContactService.zeroFlag = false;
        BlueContactService.isSend = false;
        BlueContactService.zeroCount = 0;

        // Starts Constants.dataList empty for this run.
        Constants.dataList = new ArrayList<>();

        // Asks whatever listens on COMMAND_ACTION to start, passing command value 2.
        Intent intent = new Intent(Constants.COMMAND_ACTION);
        intent.putExtra("command", 2);
        sendBroadcast(intent);

        // 420000 ms is seven minutes, with a tick every 1000 ms. TimeCount checks progress on the
        // ticks and again at the end.
        timer = new TimeCount(420000, 1000);
        timer.start();

        // Checks once after four seconds. Together with TimeCount's tick at 414 s remaining, it
        // closes the screen if progress is still 0.
        zeroTimer = new ZeroCount(4000, 1000);
        zeroTimer.start();

        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        progressTxt = (TextView) findViewById(R.id.progress);
        updateTxt = (TextView) findViewById(R.id.updateTxt);

        findViewById(R.id.left_icon_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Receives the status broadcasts. Each DATA_ACTION carries an int msg code, and codes 1 to 7
     * are acted on.
     */
    private BroadcastReceiver broad = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {

            if (intent.getAction().equals(Constants.DATA_ACTION)) {
                // A missing msg extra also reads as 0 and lands here. The switch's default of 2
                // therefore never stands in for a missing extra.
                if (intent.getIntExtra("msg", 0) == 0) {
                    Utils.showToast(mActivity, "蓝牙信号繁忙，请重启设备");
                } else {
                    switch (intent.getIntExtra("msg", 2)) {
                        case 1: //同步数据失败
                            Utils.showToast(mActivity, "同步数据失败");
                            break;
                        case 2: //同步数据成功
                            // Progress messages may stop short of 100, so the bar is forced to
                            // full before the completion text is shown.
                            if (progressBar.getProgress() < 100) {
                                progressBar.setProgress(100);
                                progressTxt.setText("100%");
                            }
                            Utils.showToast(mActivity, "同步数据完成");
                            updateTxt.setText("同步完成");
                            Constants.syncTime = Utils.formatHourPointData(System.currentTimeMillis());
                            // uploadData's database queries read Constants.ID, so it is set to 0
                            // first.
                            Constants.ID = 0;
                            uploadData();
                            // Dismisses any open processing dialog before finish, so the dialog
                            // does not outlive the activity.
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            finish();
                            break;
                        case 3: //上传数据为0
                            Utils.showToast(mActivity, "上传数据为0");
                            finish();
                            break;
                        case 4: //同步进度
                            int num = intent.getIntExtra("increaseNum", 0);
                            // increaseNum is a percentage and is clamped at 100. For example, 105
                            // shows as 100% and 42 shows as 42%.
                            if (num > 100) {
                                progressBar.setProgress(100);
                                progressTxt.setText("100%");
                            } else {
                                progressTxt.setText(num + "%");
                                progressBar.setProgress(num);
                            }
                            MyLog.d(TAG, num + "process");
                            break;
                        case 5: //正在处理数据
                            mDialog = ProgressDialog.show(mActivity, "", "正在处理数据...", false, false);
                            break;
                        case 6: //处理数据完成
                            if (mDialog != null && mDialog.isShowing()) {
                                mDialog.dismiss();
                                mDialog = null;
                            }
                            break;
                        case 7: //数据传输错误
                            finish();
                            Utils.showToast(mActivity, "数据传输错误，请重新上传");
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // Builds the session summary from the local database and posts it. The request is
        // asynchronous, so finish runs before the callback does.
        private void uploadData() {
            AjaxParams ajaxParams = new AjaxParams();
            ajaxParams.put("device_token", Utils.getDeviceId(mActivity));
            ajaxParams.put("upload_time", Utils.getDateByMillisecond(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // Scales the raw maximum power by 0.8 and divides by 100. For example, a stored
            // maximum of 250 gives 2.0.
            double max_power = DbUtils.getMaxData("power", "hitinfo", "hitsummary", Constants.ID) * 0.8 / 100;
            double max_speed = DbUtils.getMaxData("speed", "hitinfo", "hitsummary", Constants.ID);
            int strokes_all = DbUtils.getDetailCount("hitsummary", "hitinfo", 0);
            double distance = DbUtils.getData("distance", "jumpsummary", Constants.ID);
            // Float division by 60, so a sporttime of 90 gives 1.5. This value feeds speed,
            // calories and stamina, and is multiplied back by 60 for the upload.
            float activity_duration = DbUtils.getData("sporttime", "hitsummary", Constants.ID) / 60f;
            double speed = distance / activity_duration;
            MyLog.e("rate", "" + speed);
            // A rate above 50 or below 0 replaces distance with 0.3 times the duration, so a
            // duration of 20 gives 6.0. With a duration of 0 the rate is Infinity, which takes
            // this branch and gives 0. If distance is also 0 the rate is NaN, neither test holds,
            // and distance stays 0.
            if (speed > 50 || speed < 0) {
                distance = activity_duration * 0.3;
            }
            int jumps = DbUtils.getData("jump", "jumpsummary", Constants.ID);
            int strokes_clear = 0, strokes_smash = 0, strokes_lift = 0, strokes_flat = 0, strokes_gentle = 0, strokes_cut = 0;
            // The per-type counts are queried only when there was at least one stroke. Otherwise
            // all six stay 0.
            if (strokes_all > 0) {
                strokes_smash = DbUtils.getActionType("扣杀球", 0);
                strokes_clear = DbUtils.getActionType("高远球", 0);
                strokes_lift = DbUtils.getActionType("挑高球", 0);
                strokes_flat = DbUtils.getActionType("平抽球", 0);
                strokes_gentle = DbUtils.getActionType("轻吊球", 0);
                strokes_cut = DbUtils.getActionType("搓球", 0);
            }
            int mean_velocity = DbUtils.getAvg("speed", "hitinfo", "hitsummary");
            int mean_power = DbUtils.getAvg("power", "hitinfo", "hitsummary");
            int avg_jump_height = DbUtils.getAvg("distance", "jumpinfo", "jumpsummary");
            float air_time = DbUtils.getData("realtime", "hitsummary", 0);
            int stroke_diversity = DbUtils.getHitType();
            PlayerStruct playerStruct = new PlayerStruct();
            // Lift and smash are summed as one side, and cut, flat and gentle as the other. Clear
            // strokes are uploaded but are in neither sum.
            float attackDefense = playerStruct.updateAttackDefense(strokes_lift + strokes_smash, strokes_cut + strokes_flat + strokes_gentle);
            // Stamina receives air_time and the remainder of the duration as separate values.
            float stamina = playerStruct.updateStamina(air_time, activity_duration - air_time, (float) distance, jumps);
            float technique = playerStruct.updateTechnique(strokes_all, stroke_diversity);
            float strength = playerStruct.updateStrength(strokes_all, mean_velocity, mean_power, jumps, avg_jump_height);
            // Stores one row of three scores, keyed by the current time in milliseconds.
            // attackDefense is kept only in the cookie below.
            DbUtils.execSql("insert into growthStatistics (time,stamina,tech,strength ) " +
                    "values ( " + System.currentTimeMillis() + ", " +
                    stamina + "," + technique + "," + strength + ")");
            Utils.setCookie(mActivity, "attackDefend", attackDefense + "");
            Utils.setCookie(mActivity, "stamina", stamina + "");
            Utils.setCookie(mActivity, "tech", technique + "");
            Utils.setCookie(mActivity, "strength", strength + "");
            ajaxParams.put("stamina", stamina + "");
            ajaxParams.put("strength", strength + "");
            ajaxParams.put("technique", technique + "");
            ajaxParams.put("attackdefense", attackDefense + "");
            // Converts the duration back to the stored unit, truncated, so 1.5 becomes 90.
            ajaxParams.put("activity_duration", (int) (activity_duration * 60) + "");
            ajaxParams.put("strokes_all", strokes_all + "");
            ajaxParams.put("strokes_clear", strokes_clear + "");
            ajaxParams.put("strokes_smash", strokes_smash + "");
            ajaxParams.put("strokes_flat", strokes_flat + "");
            ajaxParams.put("strokes_gentle", strokes_gentle + "");
            ajaxParams.put("strokes_lift", strokes_lift + "");
            ajaxParams.put("strokes_cut", strokes_cut + "");
            ajaxParams.put("jumps", jumps + "");
            ajaxParams.put("distance", distance + "");
            ajaxParams.put("calories", Utils.formatFloat(Utils.getCalories(activity_duration), "##0.00"));
            ajaxParams.put("max_velocity", Utils.formatFloat(max_speed, "##0"));
            ajaxParams.put("max_power", Utils.formatFloat(max_power, "##0.00"));
            ajaxParams.put("mean_velocity", mean_velocity + "");// 平均动作速度
            ajaxParams.put("mean_power", mean_power + "");// 平均动作能量
            MobiApp.getFinalHttp().post(NetsConfig.Upload, ajaxParams, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Gson gson = new Gson();
                    // The body is parsed as RegisterResp and read through BaseResp. Only success
                    // == 1 counts as success, and either outcome is only logged.
                    BaseResp resp = gson.fromJson(t, RegisterResp.class);
                    if (resp.getSuccess() == 1) {
                        MyLog.e("上传数据成功", "上传数据成功");
                    } else {
                        MyLog.e("上传数据失败", "上传数据失败");
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // Only a transport failure reaches the user, as a toast shown through
                    // mActivity.
                    Utils.showToast(mActivity, "上传数据失败");
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The timers are cancelled so their onFinish
        // cannot call finish or touch views after destruction.
        unregisterReceiver(broad);
        timer.cancel();
        zeroTimer.cancel();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * One-shot check, so its tick does nothing.
     */
    class ZeroCount extends CountDownTimer {

        public ZeroCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Only a bar at exactly 0 counts as a stall. The check also cancels the long timer so
            // that timer does not fire later.
            if (progressBar.getProgress() == 0) {
                Utils.showToast(mActivity, "同步数据超时,请重试");
                timer.cancel();
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the seven-minute end, anything short of 100 counts as a timeout. This is skipped
            // if the activity is already finishing, for example after a success message.
            if (progressBar.getProgress() != 100 && !mActivity.isFinishing()) {
                Utils.showToast(mActivity, "同步数据超时,请重试");
                timer.cancel();
                finish();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole remaining seconds. 414 of 420 means about six seconds
            // have passed, giving a later early check after ZeroCount's four-second one.
            if ((millisUntilFinished / 1000) == 414 && progressBar.getProgress() == 0 && !mActivity.isFinishing()) {
                Utils.showToast(mActivity, "同步数据超时,请重试");
                timer.cancel();
                finish();
            }
        }
    }
}
