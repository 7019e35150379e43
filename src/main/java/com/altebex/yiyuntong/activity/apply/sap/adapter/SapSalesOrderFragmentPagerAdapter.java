/*
 * Supplies a fixed list of fragments and their tab titles to a pager through FragmentPagerAdapter.
 */
package com.altebex.yiyuntong.activity.apply.sap.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.altebex.yiyuntong.activity.BaseFragment;

import java.util.List;

/**
 * 表单订单FragmentAdapter
 */
public class SapSalesOrderFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private String[] titles;

    public SapSalesOrderFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are matched to fragments by index, so the array needs an entry for every fragment
        // position.
        return titles[position];
    }
}
