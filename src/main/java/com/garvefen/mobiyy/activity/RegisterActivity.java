/*
 * Collects a user's name, phone, province, handedness and sex, checks them, and posts a
 * registration request through the app's shared FinalHttp client. Radio button listeners keep the
 * hand and sex fields current, and the province comes from a dialog over Constants.provinces. When
 * the response has a success flag of 1, the entered values are stored with Utils.setCookie and
 * MainActivity opens. Any parsed response then finishes this screen, while a network failure only
 * shows a toast so the user can try again.
 */
package com.garvefen.mobiyy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.constants.NetsConfig;
import com.garvefen.mobiyy.resp.RegisterResp;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private ImageView confirm;
	private EditText userName, userPhone;
	private TextView userCity;
	private RadioButton rightRad, leftRad, girlRad, boyRad;
	private Activity mActivity;
	/**
	 * Sent as strings: hand is 0 when the right-hand button is checked and 1 otherwise, and sex is
	 * 0 when the boy button is checked and 1 otherwise.
	 */
	private int sex = 0, hand = 0;
	/**
	 * updateInfo sets these, and the async success callback reads them again to store the
	 * registered values.
	 */
	private String name, phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mActivity = this;
		initView();
	}

	private void initView() {
		userName = (EditText) findViewById(R.id.userName);
		userPhone = (EditText) findViewById(R.id.userPhone);
		userCity = (TextView) findViewById(R.id.userCity);
		rightRad = (RadioButton) findViewById(R.id.rightRadio);
		leftRad = (RadioButton) findViewById(R.id.leftRadio);
		girlRad = (RadioButton) findViewById(R.id.girlRadio);
		boyRad = (RadioButton) findViewById(R.id.boyRadio);
		confirm = (ImageView) findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		// Only the right-hand and boy buttons have listeners, so unchecking either one is what
		// sets the other value.
		rightRad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					hand = 0;
				} else {
					hand = 1;
				}
			}
		});
		boyRad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					sex = 0;
				} else {
					sex = 1;
				}
			}
		});
		userCity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseCity();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking pairs this call with the onPause call below.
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			updateInfo();
			break;
		default:
			break;
		}

	}

	private void updateInfo() {
		// All spaces are removed first, so a name made only of spaces counts as empty. The result
		// must be 1 to 10 characters: "a b" becomes "ab" and passes.
		name = userName.getText().toString().replace(" ", "");
		phone = userPhone.getText().toString().replace(" ", "");
		if (TextUtils.isEmpty(name) || name.length() > 10) {
			Utils.showToast(getApplicationContext(), "输入用户名不符合规则");
			return;
		}
		if (!Utils.checkMobilePhone(phone)) {
			Utils.showToast(getApplicationContext(), "输入手机号不符合规则");
			return;
		}
		AjaxParams params = new AjaxParams();
		params.put("device_token", Utils.getDeviceId(getApplicationContext()));
		params.put("mobile", phone);
		params.put("username", name);
		// The province is whatever the text view shows, which stays its initial text if none was
		// chosen. Country and city are always sent empty.
		params.put("province", userCity.getText().toString());
		params.put("country", "");
		params.put("city", "");
		params.put("righthand", hand + "");
		params.put("sex", sex + "");
		params.put("fake_user", "0");
		try {
			MobiApp.getFinalHttp().post(NetsConfig.Register, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					MyLog.e("success", t);
					super.onSuccess(t);
					RegisterResp resp = new Gson().fromJson(t, RegisterResp.class);
					// Only a success value of 1 counts, and the values stored below are the ones
					// this request sent.
					if (resp.getSuccess() == 1) {
						Utils.setCookie(mActivity, "isReg", "true");
						Utils.setCookie(mActivity, "username", name);
						Utils.setCookie(mActivity, "mobile", phone);
						Utils.setCookie(mActivity, "province", userCity.getText().toString());
						Utils.setCookie(mActivity, "righthand", hand + "");
						Utils.setCookie(mActivity, "sex", sex + "");
						Utils.showToast(mActivity, "注册成功");
						Intent intent = new Intent(mActivity, MainActivity.class);
						startActivity(intent);
					} else {
						Utils.showToast(mActivity, "注册失败");
					}
					// Runs after both outcomes of a parsed response, so a rejected registration
					// also closes the screen.
					RegisterActivity.this.finish();
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Utils.showToast(mActivity, "注册失败");
					super.onFailure(t, errorNo, strMsg);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void chooseCity() {
		new AlertDialog.Builder(mActivity).setTitle("选择省份").setItems(Constants.provinces, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the same array passed to setItems, so the chosen label is the text
				// that gets stored.
				userCity.setText(Constants.provinces[which]);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

}
