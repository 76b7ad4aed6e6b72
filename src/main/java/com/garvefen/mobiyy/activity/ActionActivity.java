/*
 * Hosts a two-page screen whose pages are switched by two radio buttons: the time button shows the
 * TimeFragment page and the action button shows the ActionFragment page. initView wires a back
 * icon that finishes the activity and builds the pager adapter over the fixed fragment array. It
 * then attaches one shared listener to both buttons before checking the time button, so that check
 * can move the pager. Resume and pause are reported to the Umeng analytics agent.
 */
package com.garvefen.mobiyy.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.adapter.MyFragmentAdapter;
import com.garvefen.mobiyy.fragment.ActionFragment;
import com.garvefen.mobiyy.fragment.TimeFragment;
import com.garvefen.mobiyy.view.CustomViewPager;
import com.umeng.analytics.MobclickAgent;

/**
 * 动作分析类
 * 
 */
public class ActionActivity extends FragmentActivity {

	private Activity mActivity;
	private TabCheckedChangedListener tabCheck;
	private RadioButton timeRadio;
	private RadioButton actionRadio;
	private CustomViewPager contentLayout;
	private MyFragmentAdapter madapter;
	/**
	 * Order matters: index 0 is the time page and index 1 the action page, matching the
	 * setCurrentItem indexes in the listener.
	 */
	private Fragment[] fragments = { new TimeFragment(), 
			new ActionFragment() };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_data);
		initView();
	}

	private void initView() {
		findViewById(R.id.left_icon_iv).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
		});

		tabCheck = new TabCheckedChangedListener();
		timeRadio = (RadioButton) findViewById(R.id.radio_time);
		actionRadio = (RadioButton) findViewById(R.id.radio_action);
		contentLayout = (CustomViewPager) findViewById(R.id.content);
		madapter = new MyFragmentAdapter(mActivity.getFragmentManager(), fragments);
		contentLayout.setAdapter(madapter);
		timeRadio.setOnCheckedChangeListener(tabCheck);
		actionRadio.setOnCheckedChangeListener(tabCheck);
		// Runs after the listeners are attached, so if the button was unchecked the listener fires
		// and selects page 0.
		timeRadio.setChecked(true);
	}
	
	/**
	 * 监听类
	 * 
	 */
	class TabCheckedChangedListener implements CompoundButton.OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Calls with isChecked false are ignored, so a button being unchecked never changes
			// the page.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.radio_time: // 时间
					contentLayout.setCurrentItem(0);
					break;
				case R.id.radio_action: // 动作
					contentLayout.setCurrentItem(1);
					break;
				default:
					break;
				}
			} 
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
