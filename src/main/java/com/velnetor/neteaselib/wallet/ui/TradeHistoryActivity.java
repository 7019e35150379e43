/*
 * Shows trade records on three swipeable pages (all, incoming, outgoing), each a
 * TradeListFragment, under a row of tabs with an underline that follows the pager. initData relies
 * on the views bound in initView. It builds the three fragments, the adapter and the underline
 * width, and setListener wires the tab clicks and page changes. Selecting a page, or tapping the
 * title-bar icon, makes the visible fragment reload with its page index and the current
 * freezeState. The icon flips freezeState between 0 and 1 and swaps the title, and it is visible
 * only when the "freezeExist" preference is true.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.utils.ClickUtil;
import com.velnetor.neteaselib.base.utils.ScreenUtils;
import com.velnetor.neteaselib.base.utils.SharedPrefUtils;
import com.velnetor.neteaselib.base.http.RequestManager;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.adapter.TabPagerAdapter;
import com.velnetor.neteaselib.wallet.fragment.TradeListFragment;

import java.util.ArrayList;
import java.util.List;

public class TradeHistoryActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TitleBar titleBar;

    private TextView allText;
    private TextView inText;
    private TextView outText;
    private ImageView tabLine;

    private LinearLayout allLayout;
    private LinearLayout inLayout;
    private LinearLayout outLayout;

    private ImageView freezeIcon;

    private ViewPager viewPager;

    private TradeListFragment allFragment;
    private TradeListFragment inFragment;
    private TradeListFragment outFragment;

    /**
     * List order is the page order. Index 0, 1 and 2 match the type code passed to newInstance,
     * and the list size is the divisor for the underline width and offset.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    private int tabWidth;//一个页卡的宽度
    /**
     * Set only in onPageSelected. Its default of 0 matches the first page shown by initData.
     */
    private int currentPage;//当前页
    /**
     * Passed to each fragment at creation and again on every reload, so switching tabs keeps the
     * current freeze view.
     */
    private int freezeState = 0;// 0 正常 1 冻结

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TradeHistoryActivity.class));
    }

    /**
     * 初始化滚动条
     */
    private void initTabLineWidth() {
        // Integer division splits the screen evenly. For example, a 1080 px screen with 3
        // fragments gives tabWidth 360, and any remainder pixels are dropped.
        int screenWidth = ScreenUtils.getScreenWidth(activity);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        tabWidth = screenWidth / fragments.size();// 一个页卡宽度
        layoutParams.width = tabWidth;
        tabLine.setLayoutParams(layoutParams);
    }

    private void resetTextColors() {
        allText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
        inText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
        outText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        allText = (TextView) findViewById(R.id.tv_all);
        inText = (TextView) findViewById(R.id.tv_in);
        outText = (TextView) findViewById(R.id.tv_out);
        tabLine = (ImageView) findViewById(R.id.id_tab_line_iv);
        allLayout = (LinearLayout) findViewById(R.id.ll_all);
        inLayout = (LinearLayout) findViewById(R.id.ll_in);
        outLayout = (LinearLayout) findViewById(R.id.ll_out);
        freezeIcon = (ImageView) findViewById(R.id.titleBar_tv_right);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.jrmf_w_detail_title));

        // The icon that toggles the freeze view is shown only when this stored flag is true, and
        // it defaults to hidden.
        if (SharedPrefUtils.getInstance().getBoolean(this, "freezeExist", false)) {
            freezeIcon.setVisibility(View.VISIBLE);
        } else {
            freezeIcon.setVisibility(View.GONE);
        }

        // The third argument is the record type (0 all, 1 in, 2 out) and equals the page position
        // of that fragment.
        allFragment = TradeListFragment.newInstance(userId, thirdToken, 0,freezeState);
        inFragment = TradeListFragment.newInstance(userId, thirdToken, 1,freezeState);
        outFragment = TradeListFragment.newInstance(userId, thirdToken, 2,freezeState);

        fragments.add(allFragment);
        fragments.add(inFragment);
        fragments.add(outFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // Runs after the fragments are added. An empty list would make the width division divide
        // by zero.
        initTabLineWidth();
        viewPager.setCurrentItem(0);
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        allLayout.setOnClickListener(this);
        inLayout.setOnClickListener(this);
        outLayout.setOnClickListener(this);
        viewPager.setOnPageChangeListener(this);
        freezeIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_trade_history;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.ll_all) {
            viewPager.setCurrentItem(0);

        } else if (i == R.id.ll_in) {
            viewPager.setCurrentItem(1);

        } else if (i == R.id.ll_out) {
            viewPager.setCurrentItem(2);

        } else if (i == R.id.titleBar_tv_right) {
            // Ignores rapid repeat taps, and does nothing before initData has created the adapter.
            if (ClickUtil.isFastClick()) return;
            if (pagerAdapter == null) return;

            // Pending requests tied to this activity are dropped before the visible page reloads
            // with the new state.
            RequestManager.getInstance().cancelRequests(this);
            if (freezeState == 0) {
                // 开启“冻结”
                freezeState = 1;
                titleBar.setTitle(getString(R.string.jrmf_w_detail_title_freeze));
            } else {
                // 关闭“冻结”
                freezeState = 0;
                titleBar.setTitle(getString(R.string.jrmf_w_detail_title));
            }
            TradeListFragment fragment = (TradeListFragment) (pagerAdapter.getItem(currentPage));
            fragment.loadData(this, currentPage,freezeState);

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLine.getLayoutParams();
        // The margin is the start of the current tab plus the swipe offset scaled down by the page
        // count. For example, with tabWidth 360, position 1 and a 540 px offset, the margin is 360
        // + 540 / 3 = 540.
        layoutParams.leftMargin = tabWidth * position + positionOffsetPixels / fragments.size();
        tabLine.setLayoutParams(layoutParams);
    }

    @Override
    public void onPageSelected(int position) {
        // Every selection triggers a reload with the current freezeState.
        currentPage = position;
        //请求数据
        TradeListFragment fragment = (TradeListFragment) (pagerAdapter.getItem(currentPage));
        fragment.loadData(this, currentPage, freezeState);
        // All tabs are first reset to grey, so only the selected one keeps the highlight colour.
        resetTextColors();
        switch (position) {
            case 0:
                allText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
                break;
            case 1:
                inText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
                break;
            case 2:
                outText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
                break;
        }
    }

}
