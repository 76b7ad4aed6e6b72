/*
 * Shows and edits the user profile (name, mobile, sex, hand and province) that is kept in cookies
 * through Utils. One edit button switches between a display mode made of TextViews and an edit
 * mode made of EditTexts. On save, the fields are checked, the profile is posted to the update
 * endpoint, and the cookies are rewritten only when the post succeeds. The other rows send device
 * commands as broadcasts on Constants.COMMAND_ACTION, open the battery, about and welcome screens,
 * or start Umeng update and feedback. initView wires the views once, and initData reloads the
 * cookies on every resume.
 */
package com.garvefen.mobiyy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.activity.AboutActivity;
import com.garvefen.mobiyy.activity.BatteryActivity;
import com.garvefen.mobiyy.activity.PhotoSelectActivity;
import com.garvefen.mobiyy.activity.WelcomeActivity;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.constants.NetsConfig;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SettingFragment extends Fragment implements View.OnClickListener{
	
	private View rootView;
	private Activity mActivity;
	private RelativeLayout query_battery,low_power,unbind,updateRel,feedbackRel,newfunRel,productInfo;
	private EditText username,phone;
	private TextView phoneTxt,nameTxt;
	private RadioButton girlRad,boyRad,rightRad,leftRad;
	private ImageView userImg;
	private Button edit;
	private TextView provinces,verNum;
	
	/**
	 * False means display mode, true means edit mode. The edit button flips it at the end of every
	 * press, and the province row opens the picker only while it is true.
	 */
	private boolean isEdit = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		mActivity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_setting, null);
		initView(rootView);
		return rootView;
	}
	private void initView(View view){
		query_battery = (RelativeLayout) view.findViewById(R.id.query_battery);
		low_power = (RelativeLayout) view.findViewById(R.id.low_power);
		unbind = (RelativeLayout) view.findViewById(R.id.unbind);
		productInfo = (RelativeLayout) view.findViewById(R.id.productInfo);
		userImg = (ImageView) view.findViewById(R.id.userFace);
		verNum = (TextView) view.findViewById(R.id.versionNum);
		nameTxt = (TextView) view.findViewById(R.id.nameTxt);
		phoneTxt = (TextView) view.findViewById(R.id.phoneTxt);
		username = (EditText) view.findViewById(R.id.name);
		phone = (EditText) view.findViewById(R.id.phone);
		updateRel = (RelativeLayout) view.findViewById(R.id.checkVer);
		feedbackRel = (RelativeLayout) view.findViewById(R.id.feedback);
		newfunRel = (RelativeLayout) view.findViewById(R.id.newFun);
		provinces = (TextView) view.findViewById(R.id.province);
		girlRad = (RadioButton) view.findViewById(R.id.girlRadio);
		boyRad = (RadioButton) view.findViewById(R.id.boyRadio);
		rightRad = (RadioButton) view.findViewById(R.id.rightRadio);
		leftRad = (RadioButton) view.findViewById(R.id.leftRadio);
		edit = (Button) view.findViewById(R.id.edit);
		edit.setText("编辑");
		query_battery.setOnClickListener(this);
		low_power.setOnClickListener(this);
		unbind.setOnClickListener(this);
		updateRel.setOnClickListener(this);
		feedbackRel.setOnClickListener(this);
		newfunRel.setOnClickListener(this);
		edit.setOnClickListener(this);
		provinces.setOnClickListener(this);
		productInfo.setOnClickListener(this);
		// The views start in display mode, which matches isEdit being false.
		nameTxt.setVisibility(View.VISIBLE);
		phoneTxt.setVisibility(View.VISIBLE);
		username.setVisibility(View.GONE);
		phone.setVisibility(View.GONE);
		verNum.setText(MobiApp.versionName);
		userImg.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,PhotoSelectActivity.class);
				mActivity.startActivity(intent);
			}
		});
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		initData();
	}
	/**
	 * Runs on every onResume, so values changed while the fragment was hidden show up on return.
	 */
	private void initData() {
		// A missing cookie is shown as "未知"; getCookie is read once for the null check and again
		// for the value.
		nameTxt.setText((Utils.getCookie(mActivity, "username")!=null)?Utils.getCookie(mActivity, "username"):"未知");
		phoneTxt.setText((Utils.getCookie(mActivity, "mobile")!=null)?Utils.getCookie(mActivity, "mobile"):"未知");
		// "0" means right hand, and any other value means left. For sex, "0" shows only the boy
		// button and any other value shows only the girl button.
		if(Utils.getCookie(mActivity, "righthand").equals("0")){
			rightRad.setChecked(true);
		}else{
			leftRad.setChecked(true);
		}
		if(Utils.getCookie(mActivity, "sex").equals("0")){
			girlRad.setVisibility(View.GONE);
			boyRad.setVisibility(View.VISIBLE);
			boyRad.setChecked(true);
		}else{
			girlRad.setChecked(true);
			girlRad.setVisibility(View.VISIBLE);
			boyRad.setVisibility(View.GONE);
		}
		provinces.setText(Utils.getCookie(mActivity, "province"));
		//获取本地头像
		String path = Environment.getExternalStorageDirectory()
				+ "/MobiYY/portrait/";
		File photoPath = new File(path);
		if(!photoPath.exists()){
			photoPath.mkdirs();
		}
		File file = new File(photoPath, Utils
				.getDeviceId(MobiApp.mcontext) + ".jpg");
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			userImg.setImageBitmap(bitmap);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province:
			if(isEdit){
				chooseCity();
			}
			break;
		case R.id.edit:
			// Save path. It encodes sex as 0 for boy and 1 for girl, and hand as 0 for right and 1
			// for left, the same values initData reads back, and it hides the buttons that were
			// not chosen.
			if(isEdit){
				edit.setText("编辑");
			int sex, hand;
			if(boyRad.isChecked()){
				girlRad.setVisibility(View.GONE);
				boyRad.setVisibility(View.VISIBLE);
				sex = 0;
			}else{
				girlRad.setVisibility(View.VISIBLE);
				boyRad.setVisibility(View.GONE);
				sex = 1;
			}
			if(rightRad.isChecked()){
				leftRad.setVisibility(View.GONE);
				rightRad.setVisibility(View.VISIBLE);
				hand = 0;
			}else{
				leftRad.setVisibility(View.VISIBLE);
				rightRad.setVisibility(View.GONE);
				hand = 1;
			}
			// Spaces are stripped, so "138 0013 8000" becomes "13800138000". The name must be 1 to
			// 9 characters long after stripping. When the check fails, no request is sent and the
			// EditTexts stay shown, yet the label and isEdit still switch back below.
			String phoneStr = phone.getText().toString().replace(" ", "");
			String nameStr = username.getText().toString().replace(" ", "");
			if(Utils.checkMobilePhone(phoneStr) && nameStr.length()<10 && nameStr.length()>0){
				nameTxt.setText(nameStr);
				phoneTxt.setText(phoneStr);
				nameTxt.setVisibility(View.VISIBLE);
				phoneTxt.setVisibility(View.VISIBLE);
				username.setVisibility(View.GONE);
				phone.setVisibility(View.GONE);
				updateInfo(sex, hand,provinces.getText().toString());
			}
			}else{
				// Enter edit mode: all four radio buttons are shown and the displayed text is
				// copied into the EditTexts for editing.
				edit.setText("保存");
				girlRad.setVisibility(View.VISIBLE);
				boyRad.setVisibility(View.VISIBLE);
				rightRad.setVisibility(View.VISIBLE);
				leftRad.setVisibility(View.VISIBLE);
				nameTxt.setVisibility(View.GONE);
				phoneTxt.setVisibility(View.GONE);
				username.setText(nameTxt.getText().toString());
				phone.setText(phoneTxt.getText().toString());
				username.setVisibility(View.VISIBLE);
				phone.setVisibility(View.VISIBLE);
			}
			isEdit = !isEdit;
			break;
		case R.id.unbind:
			// Unbind sends command 10 without checking Constants.connState, unlike the battery and
			// low-power rows.
			Intent intent = new Intent(Constants.COMMAND_ACTION);
			intent.putExtra("command", 10);
			mActivity.sendBroadcast(intent);
			break;
		case R.id.query_battery:
			if(Constants.connState){
				intent = new Intent(mActivity,BatteryActivity.class);
				startActivity(intent);
			}else{
				Utils.showToast(mActivity, "未连接到任何设备");
			}
			break;
		case R.id.low_power:
			if(Constants.connState){
				// Command 5 is the low-power instruction; it is sent only while
				// Constants.connState is true.
				Intent cintent = new Intent(Constants.COMMAND_ACTION);
				cintent.putExtra("command", 5);
				mActivity.sendBroadcast(cintent);
				Utils.showToast(mActivity, "已发送低功耗指令");
			}else{
				Utils.showToast(mActivity, "未连接设备，请先连接设备");
			}
			break;
		case R.id.productInfo:
			 intent = new Intent(mActivity,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.checkVer:
			checkNewVer();
			break;
		case R.id.feedback:
			// Opens the Umeng feedback screen, then syncs feedback with the server.
			FeedbackAgent agent = new FeedbackAgent(mActivity);
	         agent.startFeedbackActivity();
	          
	         agent.sync();
			break;
		case R.id.newFun:
			intent = new Intent(mActivity,WelcomeActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Posts the full profile, with empty country and city and image_index "0". The name and mobile
	 * are read from the EditTexts as typed, spaces included, whereas the TextViews received the
	 * stripped strings. Cookies are written only in onSuccess, so the next initData shows values
	 * the server call accepted.
	 */
	private void updateInfo(int sex,int hand,String area){
		// Declared final so the callback stores the values as they were when the post started.
		final String name = username.getText().toString(), mobile = phone.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("sex", "" + sex);
		params.put("righthand", "" + hand);
		params.put("username",username.getText().toString());
		params.put("mobile", phone.getText().toString());
		params.put("province",area);
		params.put("country", "");
		params.put("city",""); 
		params.put("image_index","0");
		params.put("device_token", Utils.getDeviceId(mActivity));
		MobiApp.getFinalHttp().post(NetsConfig.Update, params,new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				Utils.setCookie(mActivity, "username", name);
				Utils.setCookie(mActivity, "mobile", mobile);
				Utils.setCookie(mActivity, "province", area);
				Utils.setCookie(mActivity, "righthand", hand + "");
				Utils.setCookie(mActivity, "sex", sex + "");
				Utils.showToast(mActivity, "更新资料成功");
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				Utils.showToast(mActivity, "更新资料失败");
				MyLog.e("更新失败", strMsg+":"+t.getMessage());
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * Holds the progress dialog while an update check is pending; null means no check is waiting
	 * for a result.
	 */
	private Dialog mDialog;
	public void checkNewVer() {
		// The dialog cannot be cancelled, so it closes only from the update listener.
		mDialog = ProgressDialog.show(mActivity, "", "正在检查更新...", false, false);
		// Checks on any network and turns off Umeng's own popup, so the listener below decides
		// what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(mActivity);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only the first result after checkNewVer is handled, because mDialog is cleared
				// here. Statuses 0 to 3 follow the inline comments, and any other status only
				// closes the dialog.
				if (mDialog != null) {
					mDialog.dismiss();
					mDialog = null;
					switch (updateStatus) {
					case 0: // has update 
						UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
						break;
					case 1: // has no update

						Utils.showToast(mActivity, getResources().getString(
								R.string.activity_setting_no_update));
						break;
					case 2: // none wifi

						Utils.showToast(mActivity, getResources().getString(
								R.string.activity_setting_no_wifi));
						break;
					case 3: // time out
						Utils.showToast(mActivity, getResources().getString(
								R.string.activity_setting_time_out));
						break;
					}

				}
			}
		});
	}
	
	/**
	 * The chosen province goes only into the TextView; it is sent to the server and saved in a
	 * cookie on the next successful save through updateInfo.
	 */
	private void chooseCity(){
		new AlertDialog.Builder(mActivity)
		.setTitle("选择省份")
		.setItems(Constants.provinces, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped row in Constants.provinces.
				provinces.setText(Constants.provinces[which]);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
		
	}
}
