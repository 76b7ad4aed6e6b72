/*
 * Shows a summary of the hit and jump records read through DbUtils: stat tiles, the share of each
 * of six shot types, a score and one character card picked from the traits the numbers match, with
 * a screenshot and share flow on top. onCreateView inflates the layout and creates the Tencent
 * instance, then onViewCreated runs initView, which binds views, sizes the two stacked pages and
 * installs listeners with "0" placeholders. onResume queries the database on every resume and
 * overwrites all values, so the figures follow data saved while the fragment was paused. The share
 * button captures the screen and opens a popup whose options send that image, and onActivityResult
 * hands results back to the Tencent SDK.
 */
package com.garvefen.mobiyy.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.activity.ActionActivity;
import com.garvefen.mobiyy.app.MobiApp;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.util.BaseUiListener;
import com.garvefen.mobiyy.util.MyLog;
import com.garvefen.mobiyy.util.ScreenUtils;
import com.garvefen.mobiyy.util.ShareTool;
import com.garvefen.mobiyy.util.ShootUtils;
import com.garvefen.mobiyy.util.Utils;
import com.garvefen.mobiyy.view.DataView;
import com.garvefen.mobiyy.view.ObservableScrollView;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataFragment extends Fragment {
	/**
	 * Index into the trait list built in onResume, or -1 until the first card has been picked.
	 */
	private int randomNum = -1;
	private static final String TAG = "DataFragment";
	private View rootView;
	/**
	 * Page height in pixels, set in initView. It sizes upView and bottomView, sets the nextPage
	 * scroll step and sets the screenshot height, so the three stay in step.
	 */
	private int height;
	private TextView topSpeed, totalTime;
	private DataView maxSpeed, hitTimes, jumpTimes, maxPower, sportDis,
			sportCal;
	private TextView scoreTxt, desTxt;
	private TextView pos1, pos2, pos3, pos4, pos5, pos6;
	private TextView totalCal, nextPage, imgName, imgDes;
	private LinearLayout upView;
	private ImageView personImg;
	private RelativeLayout imgBg;
	private ImageView shareBut;
	private ObservableScrollView scrollview;
	private Activity mActivity;
	/**
	 * Replaced by a new window each time showPopView runs; the option listeners dismiss whichever
	 * window is current.
	 */
	private PopupWindow mPop;
	private Tencent mTencent;
	private LinearLayout bottomView;
	/**
	 * The layout is inflated with a null parent, so its root does not take layout params from the
	 * container; the same root is later passed to initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
		rootView = inflater.inflate(R.layout.fragment_data, null);
		return rootView;
	}

	/**
	 * Must run before onResume, because onResume writes into the fields bound here; onViewCreated
	 * comes first in the fragment lifecycle, so that order holds.
	 */
	private void initView(View view) {
		imgDes = (TextView) view.findViewById(R.id.imgDes);
		totalCal = (TextView) view.findViewById(R.id.topCal);
		topSpeed = (TextView) view.findViewById(R.id.topSpeed);
		totalTime = (TextView) view.findViewById(R.id.sportsTime);
		imgBg = (RelativeLayout) view.findViewById(R.id.imgBg);
		personImg = (ImageView) view.findViewById(R.id.personImg);
		bottomView = (LinearLayout) rootView.findViewById(R.id.bottomView);
		upView = (LinearLayout) rootView.findViewById(R.id.upView);
		nextPage = (TextView) view.findViewById(R.id.nextPage);
		shareBut = (ImageView) view.findViewById(R.id.shareBut);
		scrollview = (ObservableScrollView) view
				.findViewById(R.id.scrolllayout);
		imgName = (TextView) view.findViewById(R.id.imgName);
		desTxt = (TextView) view.findViewById(R.id.describtion);
		scoreTxt = (TextView) view.findViewById(R.id.score);
		scoreTxt.setTypeface(Constants.fontType);
		maxPower = (DataView) view.findViewById(R.id.sportTime);
		maxSpeed = (DataView) view.findViewById(R.id.maxSpeed);
		hitTimes = (DataView) view.findViewById(R.id.hitTimes);
		jumpTimes = (DataView) view.findViewById(R.id.jumpTimes);
		sportDis = (DataView) view.findViewById(R.id.sportDis);
		sportCal = (DataView) view.findViewById(R.id.sportCal);
		pos1 = (TextView) view.findViewById(R.id.pos1);
		pos2 = (TextView) view.findViewById(R.id.pos2);
		pos3 = (TextView) view.findViewById(R.id.pos3);
		pos4 = (TextView) view.findViewById(R.id.pos4);
		pos5 = (TextView) view.findViewById(R.id.pos5);
		pos6 = (TextView) view.findViewById(R.id.pos6);

		// Keeps 120 dp of the usable height for other chrome. For example, an available height of
		// 1800 px at density 3 gives 1800 - 360 = 1440 px.
		height = (int) (MobiApp.availableHeight - 120 * MobiApp.density);

		// Sizing waits for the first layout pass, so upView already has LayoutParams to edit.
		ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The listener removes itself first. setLayoutParams below requests another
				// layout, and without this each pass would run the listener again.
				upView.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) upView.getLayoutParams();
				params.height = height;
				upView.setLayoutParams(params);
				// bottomView receives the same params object as upView, so both pages end up
				// exactly `height` tall.
				bottomView.setLayoutParams(params);
			}
		};

		upView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

		nextPage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scrolls down by one page height, which moves from upView to bottomView because
				// both are sized to that height.
				scrollview.scrollBy(0, height);
			}
		});
		// Zero placeholders show until onResume reads the database and replaces them with real
		// values.
		maxPower.setData(R.string.sport_power, R.string.unit1,
				R.drawable.ic_power, "0", false);
		maxSpeed.setData(R.string.max_speed, R.string.unit2,
				R.drawable.ic_speed, "0", false);
		hitTimes.setData(R.string.hit_times, R.string.unit4, R.drawable.ic_hit,
				"0", false);
		jumpTimes.setData(R.string.jump_times, R.string.unit4,
				R.drawable.ic_jump, "0", false);
		sportDis.setData(R.string.sport_dis, R.string.unit5,
				R.drawable.ic_distance, "0", false);
		sportCal.setData(R.string.sport_cal, R.string.unit6, R.drawable.ic_cal,
				"0", false);
		shareBut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures a strip of the screen into the MobiYY/shoot folder on external storage.
				// It starts below the status bar plus 50 dp, spans the full screen width and is
				// one page tall. The popup opens only after this call returns.
				ShootUtils
						.shoot(mActivity, Environment
								.getExternalStorageDirectory() + "/MobiYY/shoot/", 0, (int)(50*MobiApp.density)
								+ ScreenUtils.getStatusBarHeight(),
								MobiApp.screenWidth, height);
				showPopView();
			}
		});
		// The detail link opens ActionActivity with no extras.
		view.findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,ActionActivity.class);
				startActivity(intent);
			}
		});
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(rootView);
	}

	/**
	 * Rebuilds every figure and the character card from the database on each resume, so returning
	 * from ActionActivity or from a share shows fresh numbers.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		int rareTypeNum = 0, mainTypeNum = 0;
		// Stored maximum is scaled by 0.8/100; a stored 5000 becomes 40.00. The thresholds of 10
		// and 100 below compare this scaled value.
		double power = 0.8 * (DbUtils.getMaxData("power", "hitinfo",
				"hitsummary", Constants.ID)) / 100;

		maxPower.setData(R.string.sport_power, R.string.unit1,
				R.drawable.ic_power,
				Utils.formatFloat(power, "##0.00"), false);
		double speed = DbUtils.getMaxData("speed", "hitinfo", "hitsummary",
				Constants.ID);
		topSpeed.setText(Utils.formatFloat(speed, "##0"));
		maxSpeed.setData(R.string.max_speed, R.string.unit2,
				R.drawable.ic_speed, Utils.formatFloat(speed, "##0"),
				false);

		// Hits and jumps are record counts, while distance, sport time and real time are read with
		// DbUtils.getData.
		int hits = DbUtils.getDetailCount("hitsummary", "hitinfo", Constants.ID);
		int jumps = DbUtils.getDetailCount("jumpsummary", "jumpinfo", Constants.ID);
		double dis = DbUtils.getData("distance", "jumpsummary", Constants.ID);
		// Both times are divided by 60 before use; 3600 becomes 60.0. The 20 and 150 limits below
		// apply to the divided value.
		float sportTime = DbUtils.getData("sporttime", "hitsummary",
				Constants.ID) / 60f;
		float realTime = DbUtils.getData("realtime", "hitsummary", Constants.ID) / 60f;
		sportDis.setData(R.string.sport_dis, R.string.unit5,
				R.drawable.ic_distance, Utils.formatFloat(dis, "##0.00"),
				false);
		sportCal.setData(R.string.sport_cal, R.string.unit6, R.drawable.ic_cal,
				Utils.formatFloat(Utils.getCalories(sportTime), "##0.00"), false);
		jumpTimes.setData(R.string.jump_times, R.string.unit4,
				R.drawable.ic_jump, "" + jumps, false);
		// totalCal repeats the value shown in the sportCal tile, and totalTime shows the sport
		// time after the division above.
		totalCal.setText(Utils
				.formatFloat(Utils.getCalories(sportTime), "##0.00"));
		totalTime.setText(Utils.formatFloat(sportTime, "##0.00"));
		hitTimes.setData(R.string.hit_times, R.string.unit4, R.drawable.ic_hit,
				"" + hits, false);
		totalCal.setTextColor(getResources().getColor(R.color.black));
		topSpeed.setTextColor(getResources().getColor(R.color.black));
		totalTime.setTextColor(getResources().getColor(R.color.black));
		// The six percentages are computed only when there are hits, which avoids dividing by
		// zero. With no hits the pos labels keep their earlier text and neither shot counter
		// moves.
		if (hits > 0) {
			// Each shot type's count is scaled to a whole-number share of all hits. For example,
			// 45 smashes out of 150 hits gives 30, which lands in the band that counts toward
			// neither counter.
			int pos1Data = Math.round(DbUtils.getActionType("扣杀球",
					Constants.ID) * 100 / hits);
			int pos2Data = Math.round(DbUtils.getActionType("高远球",
					Constants.ID) * 100 / hits);
			int pos3Data = Math.round(DbUtils.getActionType("挑高球",
					Constants.ID) * 100 / hits);
			int pos4Data = Math.round(DbUtils.getActionType("平抽球",
					Constants.ID) * 100 / hits);
			int pos5Data = Math.round(DbUtils.getActionType("轻吊球",
					Constants.ID) * 100 / hits);
			int pos6Data = Math.round(DbUtils.getActionType("搓球",
					Constants.ID) * 100 / hits);
			// A shot type over 30% of hits counts toward mainTypeNum and one under 20% toward
			// rareTypeNum. From 20 to 30 inclusive it counts toward neither. Below, two or more
			// types over 30% give type 17. Failing that, five or more under 20% give type 18.
			if (pos1Data > 30) {
				++mainTypeNum;
			} else if (pos1Data < 20) {
				++rareTypeNum;
			}

			if (pos2Data > 30) {
				++mainTypeNum;
			} else if (pos2Data < 20) {
				++rareTypeNum;
			}

			if (pos3Data > 30) {
				++mainTypeNum;
			} else if (pos3Data < 20) {
				++rareTypeNum;
			}
			if (pos4Data > 30) {
				++mainTypeNum;
			} else if (pos4Data < 20) {
				++rareTypeNum;
			}
			if (pos5Data > 30) {
				++mainTypeNum;
			} else if (pos5Data < 20) {
				++rareTypeNum;
			}
			if (pos6Data > 30) {
				++mainTypeNum;
			} else if (pos6Data < 20) {
				++rareTypeNum;
			}
			pos1.setText(Utils.formatFloat(pos1Data, "##0") + "%");
			pos2.setText(Utils.formatFloat(pos2Data, "##0") + "%");
			pos3.setText(Utils.formatFloat(pos3Data, "##0") + "%");
			pos4.setText(Utils.formatFloat(pos4Data, "##0") + "%");
			pos5.setText(Utils.formatFloat(pos5Data, "##0") + "%");
			pos6.setText(Utils.formatFloat(pos6Data, "##0") + "%");

		}
		// The score starts at 50 and grows toward 100 as both jumps and hits rise, and it stays
		// near 50 while either count is small. With jumps=4 and hits=99, both factors are
		// 1-e^-1≈0.632; their product ≈0.40, so 50+20 gives 70. With zero jumps and zero hits it
		// rounds to 50.
		double rank = Math.round(50 + 50 * (1 - 1 / Math.exp((jumps + 1) / 5.0))
				* (1 - 1 / Math.exp((hits + 1) / 100.0)));
		MyLog.e("rank", "" + rank);
		scoreTxt.setText(Utils.formatFloat(rank, "##0"));
        // Collects every trait code the data qualifies for; one code is drawn at random further
        // down.
        List<Integer> personType = new ArrayList<Integer>();
        // A syncTime from 1 to 9 adds code 1 and a syncTime of 21 or more adds code 2. Zero and
        // values from 10 to 20 add neither.
        if (Constants.syncTime > 0&&Constants.syncTime<=9) {
			/*早起的鸟*/
        	personType.add(1);
        } else if (Constants.syncTime>=21) {
			/*夜猫子*/
        	personType.add(2);
        }
        if (sportTime <20) {
        	/*偷懒狗*/
        	personType.add(3);
        }else if (sportTime > 150){
        	/*健身狂魔*/
        	personType.add(4);
        }
        // Compares real time with sport time as a percentage. For example, 12 against 60 gives 20
        // and adds code 5, and 54 against 60 gives 90 and adds code 6.
        if ((realTime/sportTime)*100 < 30) {
        	/*划水王*/
        	personType.add(5);
        }else if ((realTime/sportTime)*100 > 80){
        	/*丧尸*/
        	personType.add(6);
        }
        if (dis < 100) {
        	/*宅男*/
        	personType.add(7);
        }else if (dis > 1000){
        	/*拼命三郎*/
        	personType.add(8);
        }
        if (hits < 100) {
        	/*反斗少年*/
        	personType.add(9);
        }else if (hits > 2000){
        	/*热血少年*/
        	personType.add(10);
        }
        if (jumps < 5) {
        	/*躺尸*/
        	personType.add(11);
        }else if (jumps > 80){
        	/*智障*/
        	personType.add(12);
        }
        if (speed < 80) {
        	/*土鸡*/
        	personType.add(13);
        }else if (speed > 200){
        	/*残像*/
        	personType.add(14);
        }
        if (power < 10) {
        	/*体弱多病*/
        	personType.add(15);
        }else if (power >100){
        	/*大力水手*/
        	personType.add(16);
        }
        if (mainTypeNum >=2) {
			/*全能型*/
        	personType.add(17);
		}else if (rareTypeNum >=5) {
			/*单一型*/
			personType.add(18);
		}
        // Code 19 is the fallback when no trait matched but some activity exists. Together with
        // the check below, this means the random draw never receives an empty list.
        if (personType.size() == 0&&(hits != 0|| speed != 0||dis != 0)) {
			personType.add(19);
		}
        // No hits, no speed and no distance together always show a fixed card, even when some
        // trait codes were collected, for example code 3 from a low sport time.
        if (hits == 0&& speed == 0&& dis == 0) {
        	personImg.setImageResource(R.drawable.img_tusiji);
        	imgBg.setBackgroundResource(R.drawable.bg_tusiji);
        	imgDes.setText("对懒得打球、不给我数据的你，我无力评价。");
        	imgName.setText("兔斯基");
		}else {
			// Every collected code is equally likely, so the card can differ between resumes even
			// when the data has not changed. nextInt needs a positive size, which the fallback
			// above ensures.
			randomNum = new Random().nextInt(personType.size());
			 // Some codes share artwork and text: 7 and 11 show the same picture and name, and so
			 // do 3 and 13, and 5 and 15. Code 14 reuses the background of code 2.
			 switch (personType.get(randomNum)) {
			case 1:/*早起的鸟*/
				imgBg.setBackgroundResource(R.drawable.bg_chicken);
	        	personImg.setImageResource(R.drawable.img_chicken);
				imgDes.setText("闻鸡起舞，清晨就运动，身体棒棒哒");
				imgName.setText("时光鸡");
				break;
			case 2:/*夜猫子*/
				personImg.setImageResource(R.drawable.img_batman);
	        	imgBg.setBackgroundResource(R.drawable.bg_batman);
				imgDes.setText("健康夜生活，去夜店鬼混不如在球场酸爽");
				imgName.setText("蝙蝠侠");
				break;
			case 3:/*偷懒狗*/
				personImg.setImageResource(R.drawable.img_kitty);
	        	imgBg.setBackgroundResource(R.drawable.bg_kitty);
				imgDes.setText("球场软妹子，卖萌第一比赛第二");
				imgName.setText("hello kitty");
				break;
			case 4:/*健身狂魔*/
				personImg.setImageResource(R.drawable.img_captain);
	        	imgBg.setBackgroundResource(R.drawable.bg_captain);
				imgDes.setText("体力充沛，你有实力制霸全场！");
				imgName.setText("美国队长");
				break;
			case 5:/*划水王*/
				personImg.setImageResource(R.drawable.img_maidou);
	        	imgBg.setBackgroundResource(R.drawable.bg_maidou);
				imgDes.setText("整场几乎没运动，拍子表示很孤独！");
				imgName.setText("麦兜");
				break;
			case 6:/*丧尸*/
				personImg.setImageResource(R.drawable.img_greenman);
	        	imgBg.setBackgroundResource(R.drawable.bg_greenman);
				imgDes.setText("持续作战力无人能敌，球场随处见你身影!");
				imgName.setText("绿巨人");
				break;
			case 7:/*宅男*/
				personImg.setImageResource(R.drawable.img_baymax);
	        	imgBg.setBackgroundResource(R.drawable.bg_baymax);
				imgDes.setText("跑不动不是你的错，但原地不动能接到球吗？");
				imgName.setText("大白");
				break;
			case 8:/*拼命三郎*/
				personImg.setImageResource(R.drawable.img_sonic);
	        	imgBg.setBackgroundResource(R.drawable.bg_sonic);
				imgDes.setText("跑动距离惊人，你是用绳命在打羽毛球吗？");
				imgName.setText("索尼克");
				break;
			case 9:/*反斗少年*/
				personImg.setImageResource(R.drawable.img_yangyang);
	        	imgBg.setBackgroundResource(R.drawable.bg_yangyang);
				imgDes.setText("不挥拍，你用什么接的球呢？");
				imgName.setText("羊爷爷");
				break;
			case 10:/*热血少年*/
				personImg.setImageResource(R.drawable.img_bee);
	        	imgBg.setBackgroundResource(R.drawable.bg_bee);
				imgDes.setText("标准羽球杀手，接打球能力让人惊叹。");
				imgName.setText("大黄蜂");
				break;
			case 11:/*躺尸*/
				personImg.setImageResource(R.drawable.img_baymax);
	        	imgBg.setBackgroundResource(R.drawable.bg_baymax);
				imgDes.setText("几乎全场无跳跃，莫非海拔高不用跳？");
				imgName.setText("大白");
				break;
			case 12:/*智障*/
				personImg.setImageResource(R.drawable.img_mario);
	        	imgBg.setBackgroundResource(R.drawable.bg_mario);
				imgDes.setText("跳将横空出世，跳跳跳，帅气高空截球。");
				imgName.setText("超级玛丽");
				break;
			case 13:/*土鸡*/
				personImg.setImageResource(R.drawable.img_kitty);
	        	imgBg.setBackgroundResource(R.drawable.bg_kitty);
				imgDes.setText("球场上没耍开，忘了球速忘了力度。");
				imgName.setText("hello kitty");
				break;
			case 14:/*残像*/
				personImg.setImageResource(R.drawable.img_kingkong);
	        	imgBg.setBackgroundResource(R.drawable.bg_batman);
				imgDes.setText("球速赛高速，大杀四方，霸气侧漏！");
				imgName.setText("金刚");
				break;
			case 15:/*体弱多病*/
				personImg.setImageResource(R.drawable.img_maidou);
	        	imgBg.setBackgroundResource(R.drawable.bg_maidou);
				imgDes.setText("起步有点低，力度不够大，球场肌无力。");
				imgName.setText("麦兜");
				break;
			case 16:/*大力水手*/
				personImg.setImageResource(R.drawable.img_shuishou);
	        	imgBg.setBackgroundResource(R.drawable.bg_shuishou);
				imgDes.setText("杀球力度无敌，雄霸球场实力非凡。");
				imgName.setText("大力水手");
				break;
			case 17:/*全能型*/
				personImg.setImageResource(R.drawable.img_hulu);
	        	imgBg.setBackgroundResource(R.drawable.bg_hulu);
				imgDes.setText("一种球技走天下，一招鲜，吃遍天！");
				imgName.setText("葫芦娃");
				break;
			case 18:/*单一型*/
				personImg.setImageResource(R.drawable.img_dora);
	        	imgBg.setBackgroundResource(R.drawable.bg_dora);
				imgDes.setText("球技无敌，无懈可击，球场就是你的秀场。");
				imgName.setText("机器猫");
				break;
			case 19:/*一般型*/
				personImg.setImageResource(R.drawable.img_garfield);
	        	imgBg.setBackgroundResource(R.drawable.bg_garfield);
				imgDes.setText("走平凡的路，只做没有明显打球特点的自己");
				imgName.setText("加菲猫");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a new share popup at the bottom of the window. It is focusable and ignores outside
	 * touches, so it closes only through an option or the close button.
	 */
	private void showPopView() {
		View view = ((LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_share, null, true);
		mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPop.setFocusable(true);
		mPop.setOutsideTouchable(false);
		// bottomView serves only as the anchor that gives access to the window; Gravity.BOTTOM
		// places the popup at the bottom of the screen.
		mPop.showAtLocation(bottomView, Gravity.BOTTOM, 0, 0);
		RadioButton qq = (RadioButton) view
				.findViewById(R.id.qqRadio);
        RadioButton weixin = (RadioButton) view.findViewById(R.id.weixinRadio);
        RadioButton friends = (RadioButton) view.findViewById(R.id.friendsRadio);
        // Each option starts its share and then dismisses the popup. The two WeiXin options differ
        // only in the scene value, 0 or 1, and in the decode option passed to
        // Utils.getBitmapOption.
        qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToQQ();
				mPop.dismiss();
			}
		});
        weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads shoot.jpg from the same folder passed to ShootUtils.shoot. If the file
				// cannot be decoded, BitmapFactory returns null and that null is passed on to
				// ShareTool.
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/MobiYY/shoot/shoot.jpg",Utils.getBitmapOption(6));
				ShareTool.shareTextToWeiXin("分享信息",0,bitmap);
				mPop.dismiss();
			}
		});
        friends.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()+"/MobiYY/shoot/shoot.jpg",Utils.getBitmapOption(2));
				ShareTool.shareTextToWeiXin("分享信息",1,bitmap);
				mPop.dismiss();
			}
		});
		view.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPop.dismiss();
					}
				});
		
		
	}
	/**
	 * Packs the title, summary, target URL, app name and local screenshot path into the Bundle
	 * keys that Tencent.shareToQQ reads.
	 */
	public void shareToQQ() {
		final Bundle params = new Bundle();
         params.putInt("req_type", 5);
         params.putString("title", "莫比YY");
        params.putString("summary","莫比YY分享");
         params.putString("targetUrl",
                 "http://www.sample-vendor.example/");
         params.putString("appName",
                 getString(R.string.app_name));
         params.putString("imageLocalUrl",
                 Environment.getExternalStorageDirectory()+"/MobiYY/shoot/shoot.jpg");
         // BaseUiListener receives the share outcome, which depends on onActivityResult forwarding
         // the result below.
         mTencent.shareToQQ(getActivity(), params, new BaseUiListener());
	}
    /**
     * Passes activity results to the Tencent SDK so that its share callback fires. The null check
     * covers a result arriving before onCreateView has created the instance.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
