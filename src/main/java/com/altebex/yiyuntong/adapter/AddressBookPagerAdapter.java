/*
 * Supplies a view pager with one page per entry of a given fragment list, in list order; a null
 * list gives zero pages instead of failing.
 */
package com.altebex.yiyuntong.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class AddressBookPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public AddressBookPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        // Index comes from the pager and is always below getCount, so it stays within the list.
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments != null ? fragments.size() : 0;
    }


}
