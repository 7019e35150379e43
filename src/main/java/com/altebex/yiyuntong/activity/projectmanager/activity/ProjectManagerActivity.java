/*
 * Shows two pages in a ViewPager, a project list and the user's task list, with an indicator bar
 * under the tabs that follows the swipe. Tab clicks select pages 0 and 1, and the add button opens
 * ProjectManagerAddActivity with request code 1204. Both a successful return from that screen and
 * a local broadcast of the delete-project action reload the page currently shown through
 * ProjectManagerCommonView.onLoadingView(true). The fragments list is filled once in onCreate and
 * is shared by the pager adapter and both refresh paths, which cast its entries to
 * ProjectManagerCommonView.
 */
package com.altebex.yiyuntong.activity.projectmanager.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.projectmanager.ProjectManagerCommonView;
import com.altebex.yiyuntong.activity.projectmanager.fragment.PmMyTaskListFragment;
import com.altebex.yiyuntong.activity.projectmanager.fragment.ProjectManagerListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理列表
 */
public class ProjectManagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Indicator under the tabs; its width and left margin are set in code.
     */
    private ImageView slideLine;
    /**
     * Half the screen width in pixels, which is one tab's share. initTabLine sets it, and
     * onPageScrolled uses it as the step for the indicator's offset.
     */
    private int tabLineWidth;
    /**
     * Page fragments in tab order: index 0 is the project list and index 1 is my tasks. The
     * refresh paths cast entries to ProjectManagerCommonView, so each must implement it.
     */
    private List<Fragment> fragments;
    ViewPager pmPager;

    private void initTabLine() {
        int width = 0;
        // On API levels above 17, getRealMetrics gives the full physical width including system
        // bars. Older levels fall back to the deprecated Display.getWidth.
        if (Build.VERSION.SDK_INT > 17) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            width = dm.widthPixels;
        } else {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            width = wm.getDefaultDisplay().getWidth();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
        // With two tabs, each gets half the width; a 1080-pixel screen gives a 540-pixel
        // indicator.
        tabLineWidth = width / 2;
        params.width = tabLineWidth;
        slideLine.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1204 matches the request code used to open ProjectManagerAddActivity in onClick.
        if (requestCode == 1204) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // 刷新
                    ProjectManagerCommonView projectManagerCommonView = (ProjectManagerCommonView) fragments.get
                            (pmPager.getCurrentItem());
                    // Reloads whichever page is visible so a newly added project appears, with
                    // true passed as isPullUp. A canceled result changes nothing.
                    projectManagerCommonView.onLoadingView(true);


                    break;
                case Activity.RESULT_CANCELED:
                    // 退出
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_project:
                pmPager.setCurrentItem(0);
                break;
            case R.id.tab_mine:
                pmPager.setCurrentItem(1);
                break;
            case R.id.project_add:
                // The same 1204 is checked in onActivityResult to trigger the refresh.
                startActivityForResult(new Intent(this, ProjectManagerAddActivity.class), 1204);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_manager);
        showReturnButton();
        setTitleRes(R.string.project_manager);
        slideLine = (ImageView) findViewById(R.id.slide_line);
        initTabLine();
        findViewById(R.id.tab_project).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);
        findViewById(R.id.project_add).setOnClickListener(this);
        fragments = new ArrayList<>();
        fragments.add(new ProjectManagerListFragment());
        fragments.add(new PmMyTaskListFragment());
        pmPager = (ViewPager) findViewById(R.id.pm_pager);
        // The adapter reads from fragments, so the list must be filled before setAdapter.
        pmPager.setAdapter(new ProjectsPager(getSupportFragmentManager()));
        pmPager.setOnPageChangeListener(this);

        IntentFilter intentFilter = new IntentFilter();
        // Only this action is received. The receiver is registered here and removed in onDestroy
        // so it does not outlive the activity.
        intentFilter.addAction("com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) slideLine.getLayoutParams();
        // position plus positionOffset is the fractional page. Halfway from page 0 to page 1 with
        // 540-pixel tabs gives a margin of 0.5 × 540 = 270.
        params.leftMargin = (int) ((position + positionOffset) * tabLineWidth);
        slideLine.setLayoutParams(params);
        slideLine.requestLayout();
    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Serves the fixed fragments list. FragmentPagerAdapter keeps created pages in the fragment
     * manager and calls getItem for a position only when no page exists for it yet.
     */
    private class ProjectsPager extends FragmentPagerAdapter {
        public ProjectsPager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the same refresh as a successful add, whenever another screen broadcasts the
            // delete-project action locally.
            if(intent.getAction().equals("com.altebex.microsalary.activity.fragment.ACTION_DEL_PRO")){
                ((ProjectManagerCommonView)fragments.get(pmPager.getCurrentItem())).onLoadingView(true);
            }
        }
    };

}
