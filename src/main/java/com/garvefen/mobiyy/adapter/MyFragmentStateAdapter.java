/*
 * Serves a fixed Fragment array to a ViewPager, page i being element i; as a FragmentPagerAdapter
 * it detaches rather than removes pages that scroll away, and it needs the two-argument
 * constructor for a non-null array.
 */
package com.garvefen.mobiyy.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

public class MyFragmentStateAdapter extends FragmentPagerAdapter {

	private Fragment[] fragmentsList;

	public MyFragmentStateAdapter(FragmentManager fm) {
		super(fm);
	}
	public MyFragmentStateAdapter(FragmentManager fm,Fragment[]fragmentsList){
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
