/*
 * Feeds a view pager with attendance fragments and a tab title for each page. The titles array is
 * indexed by the same position as the fragment list, so it needs at least as many entries as there
 * are fragments.
 */
package com.altebex.yiyuntong.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.altebex.yiyuntong.activity.BaseFragment;

import java.util.List;

public class AttendanceFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    private String[] titles;

    public AttendanceFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments,String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles =titles;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A titles array shorter than the fragment list throws ArrayIndexOutOfBoundsException
        // here.
        return titles[position];
    }

}
