/*
 * A splash screen picks the next screen from two stored flags, plays a logo animation and starts
 * that screen one second after the animation ends, then finishes itself. A missing or empty
 * isFirst leads to WelcomeActivity; otherwise a missing or empty isReg leads to RegisterActivity;
 * otherwise it leads to MainActivity. It also clears DataManager's rank data and loads the number
 * typeface into Constants.fontType. On each resume it records screen size and density in MobiApp
 * statics.
 */
package com.garvefen.mobiyy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.app.DataManager;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.db.MobiDbHelper;
import com.garvefen.mobiyy.util.ScreenUtils;
import com.garvefen.mobiyy.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动类
 * 
 */
public class LoadingActivity extends BaseActivity {
	private ImageView logoImg;
	private Animation anim;
	private Intent intent;
	private MobiDbHelper dbOpenHelper;
	private Activity mActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_loading);
		String isReg = Utils.getCookie(mActivity, "isReg");
		String isFirst = Utils.getCookie(mActivity, "isFirst");
		dbOpenHelper = new MobiDbHelper(mActivity);
		DataManager.getInstance().setRankData(null);
		// isFirst is checked before isReg, so the welcome screen wins even when the registration
		// flag is set.
		if (isFirst == null || isFirst.length() < 1) {
			intent = new Intent(mActivity, WelcomeActivity.class);
		} else if (isReg == null || isReg.length() < 1) {
			intent = new Intent(mActivity, RegisterActivity.class);
		} else {
			intent = new Intent(mActivity, MainActivity.class);
		}
		Constants.fontType = Typeface.createFromAsset(mActivity.getAssets(),
				"fonts/number.ttf");
		anim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		logoImg = (ImageView) findViewById(R.id.imgLogo);
		logoImg.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						startActivity(intent);
						finish();
					}
				};
				// The daemon Timer runs the task on its own background thread 1000 ms after the
				// animation ends, so startActivity and finish are called from that thread.
				Timer timer = new Timer(true);
				timer.schedule(task, 1000);
			}
		});

		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

	}

	private void calculateScreen() {
		MobiApp.screenHeight = getResources().getDisplayMetrics().heightPixels;
		MobiApp.screenWidth = getResources().getDisplayMetrics().widthPixels;
		MobiApp.density = getResources().getDisplayMetrics().density;
		// The available height subtracts the status bar height; for example, a 1920 px screen with
		// a 72 px bar gives 1848.
		MobiApp.availableHeight = MobiApp.screenHeight
				- ScreenUtils.getStatusBarHeight();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recomputed on every resume, so the MobiApp values reflect the current display metrics.
		calculateScreen();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
