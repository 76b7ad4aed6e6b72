/*
 * Shows the introduce layouts in a ViewPager with one dot per page; showPage colours the current
 * dot and shows enterBtn only on the last page. The "type" extra decides where enterBtn leads:
 * from settings (1) it just closes, otherwise it also opens RegisterActivity. Either way it first
 * stores "isFirst" as "false" through Utils.setCookie.
 */
package com.garvefen.mobiyy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvefen.mobiyy.R;
import com.garvefen.mobiyy.app.BaseActivity;
import com.garvefen.mobiyy.util.Utils;

/**
 * 引导页: the five introduce pages with a dot each. enterBtn on the last page marks the guide as
 * seen and goes on to registration; opened from settings (type 1) it only closes.
 */
public class WelcomeActivity extends BaseActivity {

	private static final int[] PAGES = { R.layout.introduce01, R.layout.introduce02, R.layout.introduce03,
			R.layout.introduce04, R.layout.introduce05 };

	private LinearLayout indicator;
	private View enterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guideview_layout);
		final boolean fromSettings = getIntent().getIntExtra("type", 0) == 1;
		indicator = (LinearLayout) findViewById(R.id.page_indicator_ll);
		for (int i = 0; i < PAGES.length; i++) {
			// Dot size and margins are given in pixels, not dp, so the dots look smaller on denser
			// screens.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
			params.setMargins(8, 0, 8, 0);
			indicator.addView(new View(this), params);
		}
		enterBtn = findViewById(R.id.enterBtn);
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.setCookie(WelcomeActivity.this, "isFirst", "false");
				if (!fromSettings) {
					startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
				}
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.guidePager);
		// instantiateItem must add the inflated page to the container itself and return it as the
		// key. isViewFromObject then matches a page by identity, and destroyItem removes that same
		// view.
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = LayoutInflater.from(WelcomeActivity.this).inflate(PAGES[position], container, false);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// onPageSelected does not fire for the page shown at start, so page 0 is drawn here;
		// without this call no dot is coloured and enterBtn keeps its layout visibility.
		showPage(0);
	}

	private void showPage(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setBackgroundColor(i == position ? getResources().getColor(R.color.header_color) : Color.GRAY);
		}
		// With five pages the button appears only at position 4.
		enterBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
	}
}
