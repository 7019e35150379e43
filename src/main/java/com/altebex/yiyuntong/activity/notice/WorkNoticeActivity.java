/*
 * Shows four WorkNoticeFragment pages in a tabbed ViewPager and gives each page its position
 * through an "index" argument. The tabs are built from tabTitles and linked to the pager.
 * Selecting a page asks that page's fragment to load its list; because the fragment builds its
 * presenter only once, only the first selection of a page loads anything. onCreate registers the
 * page listener before setupViewPager creates the fragments, and the listener reads the fragment
 * fields only when a page is selected.
 */
package com.altebex.yiyuntong.activity.notice;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class WorkNoticeActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order here is also the fragment order and the "index" each fragment receives, so entry i
     * must match the fragment at position i.
     */
    private static final String[] tabTitles = {"待处理", "我启动", "我审批","已结束"};
    private List<BaseFragment> fragments = new ArrayList<>();
    private WorkNoticeFragment pendingFragment;
    private WorkNoticeFragment startedFragment;
    private WorkNoticeFragment approvedFragment;
    private WorkNoticeFragment completedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_notice_layout);
        showReturnButton();
        setPageTitle("待办中心");
        tabLayout = findViewById(R.id.tl_title);
        viewPager = findViewById(R.id.vp_contains);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page numbers follow tab order. Page 0 is not handled here on start-up because
                // the first page is not reported as selected; that fragment loads itself in
                // onViewCreated.
                switch (i) {
                    case 0:
                        pendingFragment.loadFormList();
                        break;
                    case 1:
                        startedFragment.loadFormList();
                        break;
                    case 2:
                        approvedFragment.loadFormList();
                        break;
                    case 3:
                        completedFragment.loadFormList();
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        setupViewPager();
    }

    /**
     * 初始化ViewPager
     */
    private void setupViewPager() {
        pendingFragment = new WorkNoticeFragment();
        startedFragment = new WorkNoticeFragment();
        approvedFragment = new WorkNoticeFragment();
        completedFragment = new WorkNoticeFragment();
        fragments.add(pendingFragment);
        fragments.add(startedFragment);
        fragments.add(approvedFragment);
        fragments.add(completedFragment);
        // The loop runs over tabTitles, so fragments.get(i) needs at least as many fragments as
        // titles, which is four in each case.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragments.get(i).setArguments(bundle);
        }
        AttendanceFragmentPagerAdapter fragmentPagerAdapter = new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragments, tabTitles);
        // A limit of 3 keeps all four pages attached, so each fragment's list view exists when
        // onPageSelected calls loadFormList on it.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(fragmentPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
