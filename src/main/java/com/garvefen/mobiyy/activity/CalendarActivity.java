/*
 * Shows a month grid whose previous and next buttons step a month offset, and lets the user pick
 * one of a day's stored records. jumpMonth and jumpYear are static, so the offset outlives one
 * activity instance within the process. Each month change rebuilds the CalendarView adapter from
 * the offsets and today's date, then refreshes the title. Tapping a cell inside the shown month
 * queries DbUtils for that day, and a dialog lists the results as 1 to n. Choosing one stores its
 * value in Constants.ID and closes the screen.
 */
package com.garvefen.mobiyy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.adapter.CalendarView;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.constants.Constants;
import com.garvefen.mobiyy.db.DbUtils;
import com.garvefen.mobiyy.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 查看日历类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CalendarActivity extends BaseActivity {
	private Activity mActivity;
	private static int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
	private static int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
	LinearLayout main; 
	/**
	 * Parses the yyyy-MM-dd string built in the click handler; the result is midnight of that day
	 * in the default time zone.
	 */
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	private CalendarView mCalV = null;
	private GridView mGridView = null;
	private TextView mTopText = null;
	private int currentYear = 0;
	private int currentMonth = 0;
	private int currentDay = 0;
	private String currentDate = "";

	/**
	 * 点击上个月
	 */
	private void getPreviousMonth() {
		// Only the month offset changes here; the title is then read back from the new adapter
		// through getShowYear and getShowMonth.
		jumpMonth--;
		mCalV = new CalendarView(mActivity, getResources(), jumpMonth,
				jumpYear, currentYear, currentMonth, currentDay);
		mGridView.setAdapter(mCalV);
		addTextToTopTextView(mTopText);
	}

	/**
	 * 点击下个月
	 */
	private void getNextMonth() {
		jumpMonth++;
		mCalV = new CalendarView(mActivity, getResources(), jumpMonth,
				jumpYear, currentYear, currentMonth, currentDay);
		mGridView.setAdapter(mCalV);
		addTextToTopTextView(mTopText);
	}

	private void addTextToTopTextView(TextView view) {
		String mDateStr = mCalV.getShowYear() + "年" + mCalV.getShowMonth()
				+ "月";
		view.setText(mDateStr);
		view.setTextColor(Color.WHITE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_calendar);
		initView();
	}

	private void initView() {
		Date date = new Date();
		// Split on "-" below into year, month and day, which become the reference date for every
		// CalendarView built here.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		currentDate = sdf.format(date);
		
		currentYear = Integer.parseInt(currentDate.split("-")[0]);
		currentMonth = Integer.parseInt(currentDate.split("-")[1]);
		currentDay = Integer.parseInt(currentDate.split("-")[2]);
		
		mCalV = new CalendarView(this, getResources(), jumpMonth, jumpYear, currentYear,
				currentMonth, currentDay);
		mGridView = (GridView) findViewById(R.id.gridView1);
		
		mGridView.setVerticalSpacing(1);
		mGridView.setHorizontalSpacing(1);
		mGridView.setBackgroundResource(R.color.white);
		mGridView.setSelector(R.drawable.bg_playday);
		mGridView.setPadding(1, 1, 1, 1);
		findViewById(R.id.left_icon_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The day number is the part of the cell text before the first dot.
				String scheduleDay = mCalV.getDateByClickItem(position).split(
						"\\.")[0]; 

				// 点击项为本月时，查询当天的击球数据
				String titleYear = mCalV.getShowYear();
				String titleMonth = mCalV.getShowMonth();
				
				int startPosition = mCalV.getStartPositon();
				int endPosition = mCalV.getEndPosition();
				
				// Only positions from startPosition to endPosition are handled; other cells,
				// including the highlight update below, do nothing.
				if (position >= startPosition && position <= endPosition) {
					// Month and day are padded to two digits, so month 3 and day 7 give
					// year-03-07.
					String date = titleYear + "-" + (Integer.parseInt(titleMonth) < 10 ? "0" + titleMonth : ""+titleMonth) + "-" + (Integer.parseInt(scheduleDay) < 10 ? "0" + scheduleDay : ""+scheduleDay);
					Date timeDate;
					try {
						timeDate = sdf1.parse(date);
						long time = timeDate.getTime();
						// Queries from the start of the day to 86,400,000 ms (24 hours) later.
						List<String> dataList = DbUtils.getCountByDate(time,time+86400000L);
						// An empty result only shows a toast; a non-empty one is passed to the
						// dialog as an array.
						if(dataList.size() > 0){
							String[] array = dataList.toArray(new String[dataList.size()]);
							chooseDate(array);
						}else{
							Utils.showToast(mActivity,"暂无该天的打球数据");
						}
					} catch (ParseException e) {
						// On a parse failure the stack trace is printed, and the cell is still
						// highlighted below.
						e.printStackTrace();
					}
					// The highlight is set whether or not data was found, and notifyDataSetChanged
					// redraws the grid.
					mCalV.setCurrentFlag(position);
					mCalV.notifyDataSetChanged();
				}
			}
		});
		mGridView.setAdapter(mCalV);
		main = (LinearLayout) findViewById(R.id.main);
		mTopText = (TextView) findViewById(R.id.dateText);
		addTextToTopTextView(mTopText);
		
		findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getPreviousMonth(); 
					}
				});
		findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getNextMonth(); 
					}
				});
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
	
	/**
	 * Lists the numbers 1 to n instead of the raw values; the chosen index maps back to
	 * list[which], which must parse as an int. For three records the items read 1, 2, 3, and
	 * picking 2 stores Integer.parseInt(list[1]).
	 */
	private void chooseDate(final String[] list){
		final String[] count = new String[list.length];
		for(int i = 1; i <= list.length; i++){
			count[i-1] = String.valueOf(i);
		}
		
		new AlertDialog.Builder(mActivity).setTitle("选择当天同步的击球次序").setItems(count, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The pick is handed on through the static Constants.ID before the screen closes.
				Constants.ID = Integer.parseInt(list[which]);
				finish();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
}
