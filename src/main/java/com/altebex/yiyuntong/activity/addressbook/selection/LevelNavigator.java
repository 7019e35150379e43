/*
 * Keeps a row of level titles in step with a stack of fragments held in a shared list. The host
 * reports each shown fragment through onFragmentChanged: the root sets the root title, deeper
 * LevelFragments append a clickable title, and other fragments hide the row. Clicking an earlier
 * title, or calling goBack, shows the target fragment, removes every fragment above it along with
 * its title, then tells the host through onBack. Child view i of the level container is treated as
 * the title of fragments.get(i), so the list and the container must always change together.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.altebex.sdk.util.DensityUtils;
import com.altebex.sdk.util.MiscUtils;
import com.altebex.yiyuntong.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 层级指示器导航.
 */
public class LevelNavigator {
    
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    /**
     * The caller's list itself is held, not copied, and this class removes entries from it, so the
     * caller sees the popped stack.
     */
    private List<Fragment> fragments;
    private LinearLayout levelContainer;
    private HorizontalScrollView scrollView;
    private TextView rootNameView;
    /**
     * Only showIndicator reads this flag; hideIndicator and the other hide paths ignore it.
     */
    private boolean indicatorVisible = true;
    private OnLevelBackListener host;
    
    @SuppressLint("InflateParams")
    public LevelNavigator(List<Fragment> fragments, ViewGroup parent, FragmentActivity activity) {
        this.fragments = fragments;
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        // Inflated with a null root so it can be added to parent afterwards; layout_ attributes on
        // the layout's root are therefore not applied.
        View levelView = LayoutInflater.from(activity).inflate(R.layout.view_level_indicator, null);
        levelContainer = levelView.findViewById(R.id.ll_level);
        scrollView = levelView.findViewById(R.id.v_level);
        rootNameView = levelView.findViewById(R.id.tv_root_name);
        parent.addView(levelView);
    }
    
    public void setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
    }
    
    public void setHost(OnLevelBackListener levelBackListener) {
        this.host = levelBackListener;
    }
    
    /**
     * 碎片改变回调.
     * @param fragment 当前碎片实例
     */
    public void onFragmentChanged(Fragment fragment) {
        if (fragment instanceof LevelFragment) {
            // A fragment that is not in the list gives -1 and is treated as a deeper level, not
            // the root.
            if (fragments.indexOf(fragment) == 0) {
                rootNameView.setText(((LevelFragment) fragment).getTitle());
                scrollView.setVisibility(View.GONE);
            } else {
                addLevel((LevelFragment) fragment);
                showIndicator();
            }
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }
    
    private void addLevel(LevelFragment levelFragment) {
        String title = levelFragment.getTitle();
        TextView levelItemView = new TextView(activity);
        levelItemView.setTypeface(Typeface.DEFAULT_BOLD);
        levelItemView.setTextColor(activity.getResources().getColor(R.color.black));
        levelItemView.setTextSize(DensityUtils.scaleTextSize(activity,
                activity.getResources().getDimension(R.dimen.text_size_title2)));
        levelItemView.setPadding(0, MiscUtils.dpToPx(activity, 10.0F), MiscUtils.dpToPx(activity, 10.0F),
                MiscUtils.dpToPx(activity, 10.0F));
        Drawable drawable= activity.getResources().getDrawable(R.mipmap.button_arrow_right);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        levelItemView.setCompoundDrawables(drawable, null, null, null);
        levelItemView.setText(title);
        levelItemView.setCompoundDrawablePadding(MiscUtils.dpToPx(activity, 5.0F));
        levelItemView.setTag(levelItemView);
        levelContainer.addView(levelItemView);
        // Delayed so the scroll runs after the new title has been laid out, which keeps the newest
        // level in view.
        scrollView.postDelayed(() -> scrollView.fullScroll(View.FOCUS_RIGHT), 100);
        // Every title except the newest turns blue and clickable, while the newest stays black
        // with no click listener; with three titles, only the children at 0 and 1 get listeners.
        for (int i = 0; i < levelContainer.getChildCount() - 1; i++) {
            TextView previousView = (TextView) levelContainer.getChildAt(i);
            previousView.setTag(i);
            previousView.setTextColor(activity.getResources().getColor(R.color.blue_3BB4F9));
            int index = i;
            previousView.setOnClickListener(v -> onLevelClick(index, previousView, v));
        }
    }
    
    private void onLevelClick(int i, TextView previousView, View v) {
        Fragment currentFragment = fragments.get(i);
        // commitAllowingStateLoss lets these transactions run even after the activity's state has
        // been saved, where commit would throw.
        fragmentManager.beginTransaction().show(currentFragment).commitAllowingStateLoss();
        int s = fragments.size();
        // Pops from the end until only indices 0 to i remain: with four fragments and i = 1 the
        // loop runs twice, removing index 3 and then 2, each time with its matching child view.
        for (int j = i + 1; j < s; j++) {
            int last = fragments.size() - 1;
            fragmentManager.beginTransaction()
                    .remove(fragments.get(last))
                    .commitAllowingStateLoss();
            fragments.remove(last);
            levelContainer.removeViewAt(last);
        }
        // The clicked title is now the current level, so it goes back to black.
        previousView.setTextColor(activity.getResources().getColor(R.color.black));
        if (currentFragment instanceof ChooseMemberFragment) {
            scrollView.setVisibility(View.GONE);
        }
        if (host != null) {
            host.onBack();
        }
    }

    /**
     * Pops one level. With three fragments it shows index 1, removes index 2, turns title 1 black
     * and drops title 2. With one fragment or none it finishes the activity instead.
     */
    public void goBack() {
        if (fragments.size() > 1) {
            Fragment last = fragments.get(fragments.size() - 1);
            Fragment previous = fragments.get(fragments.size() - 2);
            fragmentManager.beginTransaction().show(previous).commit();
            fragmentManager.beginTransaction().remove(fragments.get(fragments.size() - 1)).commit();
            TextView lastView = (TextView) levelContainer.getChildAt(fragments.size() - 2);
            lastView.setTextColor(activity.getResources().getColor(R.color.black));
            // A title view exists for the popped fragment only when it is a LevelFragment, so only
            // then is one removed.
            if (last instanceof LevelFragment) {
                levelContainer.removeViewAt(fragments.size() - 1);
            }
            fragments.remove(fragments.size() - 1);
            if (host != null) {
                host.onBack();
            }
        } else {
            activity.finish();
        }
    }

    public void hideIndicator() {
        scrollView.setVisibility(View.GONE);
    }
    
    public void showIndicator() {
        scrollView.setVisibility(indicatorVisible ? View.VISIBLE : View.GONE);
    }


    /**
     * Called after a level click or a goBack pop, not when goBack finishes the activity.
     */
    public interface OnLevelBackListener {
        void onBack();
    }
}
