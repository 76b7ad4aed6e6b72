/*
 * Serves a fixed array of Fragments to a ViewPager, page i being element i; the array must come
 * through the two-argument constructor, since getCount and getItem read it directly.
 */
package com.garvefen.mobiyy.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

public class MyFragmentAdapter extends FragmentPagerAdapter {

	private Fragment[] fragmentsList;

	public MyFragmentAdapter(FragmentManager fm) {
		super(fm);
	}
	public MyFragmentAdapter(FragmentManager fm, Fragment[] fragmentsList) {
		super(fm);
		this.fragmentsList = fragmentsList;
	}
	
	@Override
	public int getCount() {
		return fragmentsList.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragmentsList[position];
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}
}
