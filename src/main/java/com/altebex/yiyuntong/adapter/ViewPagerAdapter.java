/*
 * Pages through a fixed list of views, adding each view to the ViewPager when its page is created
 * and removing it when the page is destroyed. Each page's key is the view itself, so
 * isViewFromObject compares by identity. These are the overloads that take the container as a View
 * and cast it to ViewPager.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    public ViewPagerAdapter(List<View> views){
        this.views=views;
    }
    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * Removes the view found by position in the list, not the passed object, so the list must not
     * change while pages are live.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
