/*
 * Serves a fixed array of fragments and their titles to a view pager, pairing them by index. The
 * page count comes from the fragment array, so titles needs at least as many entries or
 * getPageTitle fails on the extra pages.
 */
package com.altebex.yiyuntong.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class CommonPagerAdapter extends FragmentPagerAdapter {

	private Fragment fragments[] ;
	private String[] titles ;
	public CommonPagerAdapter(FragmentManager fm,Fragment mFragments[],String[] titles) {
		super(fm);
		this.fragments = mFragments ;
		this.titles = titles ;
	}

	@Override
	public Fragment getItem(int i) {
		return fragments[i] ;
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
