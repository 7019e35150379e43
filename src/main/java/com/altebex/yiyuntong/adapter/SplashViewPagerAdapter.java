/*
 * Pages through a fixed list of ready-made views, adding each view to the container when its page
 * is created and removing it when the page is destroyed. The view itself is the page key, so
 * isViewFromObject is an identity check. The list is held as passed in, and the page count follows
 * its size.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SplashViewPagerAdapter extends PagerAdapter {
    private List<View> views;
    private Context context;

    public SplashViewPagerAdapter(Context context,List<View> views){
        this.context=context;
        this.views=views;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The returned view is the key the pager later passes to destroyItem and isViewFromObject;
        // the view must have no parent when it is added.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (View) arg1;
    }
}
