/*
 * Builds a 42-cell month grid for a grid view. The constructor works out each cell's day number
 * and played flag once, and getView only reads them. The shown month is the current one moved by
 * jumpMonth and jumpYear. Today is marked red only when that month is the current month, and a
 * cell chosen through setCurrentFlag gets a blue background that overrides the played one.
 */
package com.garvefen.mobiyy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.db.DbUtils;

import java.util.Calendar;

/**
 * The month grid: six weeks from Sunday, the shown month's days between getStartPositon and
 * getEndPosition, the days around them from the neighbouring months. Days with sessions stand out
 * on bg_playday; the clicked day is marked.
 */
public class CalendarView extends BaseAdapter {

	/**
	 * Six rows of seven days, enough for any month however it starts.
	 */
	private static final int CELLS = 42;

	private final Context context;
	private final Resources res;
	private final int showYear;
	private final int showMonth;
	private final int[] days = new int[CELLS];
	private final boolean[] played = new boolean[CELLS];
	private final int startPosition;
	private final int endPosition;
	private final int todayPosition;
	private int currentFlag = -1;

	public CalendarView(Context context, Resources res, int jumpMonth, int jumpYear, int year_c, int month_c, int day_c) {
		this.context = context;
		this.res = res;
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// The month index may fall outside 0..11; Calendar rolls it over, so month_c 12 with
		// jumpMonth 1 gives January of the next year.
		calendar.set(year_c + jumpYear, month_c - 1 + jumpMonth, 1);
		showYear = calendar.get(Calendar.YEAR);
		showMonth = calendar.get(Calendar.MONTH) + 1;
		int monthDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// SUNDAY is 1, so a month starting on Sunday begins at cell 0 and one starting on
		// Wednesday at cell 3; a 30-day month starting on Wednesday ends at cell 32.
		startPosition = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		endPosition = startPosition + monthDays - 1;
		// Steps back to the Sunday on or before the first, so the cells before startPosition carry
		// the previous month's last days.
		calendar.add(Calendar.DAY_OF_MONTH, -startPosition);
		for (int i = 0; i < CELLS; i++) {
			days[i] = calendar.get(Calendar.DAY_OF_MONTH);
			if (i >= startPosition && i <= endPosition) {
				long dayStart = calendar.getTimeInMillis();
				// Only in-month days are looked up, each from local midnight over the next 24
				// hours; leading and trailing cells stay unplayed.
				played[i] = !DbUtils.getCountByDate(dayStart, dayStart + 86400000L).isEmpty();
			}
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		// If today is the 5th of a month that starts at cell 3, today's cell is 7; -1 matches no
		// cell.
		todayPosition = showYear == year_c && showMonth == month_c ? startPosition + day_c - 1 : -1;
	}

	public String getShowYear() {
		return String.valueOf(showYear);
	}

	public String getShowMonth() {
		return String.valueOf(showMonth);
	}

	/** "day.month" of the cell, the day first. */
	public String getDateByClickItem(int position) {
		// Cells before startPosition belong to the previous month and cells after endPosition to
		// the next.
		int month = position < startPosition ? showMonth - 1 : position > endPosition ? showMonth + 1 : showMonth;
		return days[position] + "." + month;
	}

	public int getStartPositon() {
		return startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setCurrentFlag(int position) {
		currentFlag = position;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	@Override
	public Object getItem(int position) {
		return days[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
		}
		TextView day = (TextView) convertView.findViewById(R.id.day);
		day.setText(String.valueOf(days[position]));
		boolean inMonth = position >= startPosition && position <= endPosition;
		day.setTextColor(!inMonth ? Color.LTGRAY : position == todayPosition ? Color.RED : Color.BLACK);
		if (position == currentFlag) {
			convertView.setBackgroundColor(Color.rgb(0x99, 0xCC, 0xFF));
		} else if (played[position]) {
			convertView.setBackgroundDrawable(res.getDrawable(R.drawable.bg_playday));
		} else {
			convertView.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}
}
