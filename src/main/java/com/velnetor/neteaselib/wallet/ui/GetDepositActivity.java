/*
 * Withdrawal screen with two tabs in a ViewPager, each a DepositFragment created with index 0 or 1
 * and the shared userId and thirdToken. Tapping a tab header or swiping changes the page.
 * onPageScrolled slides an indicator line under the headers, and onPageSelected recolors their
 * titles. The second fragment is exposed through setFeeSubBank, getFeeProvinces and getFeeCardNo,
 * and refreshFragments reloads both fragments, so these methods work only after initData has
 * created the fragments.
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
import com.velnetor.neteaselib.base.utils.ScreenUtils;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.adapter.TabPagerAdapter;
import com.velnetor.neteaselib.wallet.bean.SubBankInfo;
import com.velnetor.neteaselib.wallet.fragment.DepositFragment;
import com.velnetor.neteaselib.wallet.http.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 提现界面
 */
public class GetDepositActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private LinearLayout depositLayout;
    private LinearLayout feeLayout;
    private TextView depositText;
    private TextView feeText;
    private ImageView tabLineImage;
    private DepositFragment depositFragment;
    private DepositFragment feeFragment;
    /**
     * Index 0 is the deposit fragment and index 1 the fee fragment; the list size sets both the
     * indicator width and the scroll scaling.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabPagerAdapter pagerAdapter;

    /**
     * Width of one tab header in pixels, equal to the indicator width.
     */
    private int tabWidth;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GetDepositActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 初始化指示条的宽度
     */
    private void initTabLineWidth() {

        // Splits the screen evenly among the tabs, e.g. a 1080 pixel screen with two fragments
        // gives 540. It must run after the fragments are added, since an empty list would divide
        // by zero.
        int screenW = ScreenUtils.getScreenWidth(activity);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage.getLayoutParams();
        lp.width = screenW / fragments.size();
        tabWidth = screenW / fragments.size();
        tabLineImage.setLayoutParams(lp);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        depositLayout = (LinearLayout) findViewById(R.id.ll_deposit);
        feeLayout = (LinearLayout) findViewById(R.id.ll_deposit_fee);
        depositText = (TextView) findViewById(R.id.tv_deposit);
        feeText = (TextView) findViewById(R.id.tv_deposit_fee);
        tabLineImage = (ImageView) findViewById(R.id.id_tab_line_iv);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData(Bundle extras) {
        titleBar.setTitle("提现");

        // The first argument selects which page the fragment shows; userId and thirdToken are the
        // static values stored by BaseActivity.
        depositFragment = DepositFragment.newInstance(0, userId, thirdToken);
        feeFragment = DepositFragment.newInstance(1, userId, thirdToken);
        fragments.add(depositFragment);
        fragments.add(feeFragment);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        initTabLineWidth();

        // 初始化指示器
        onPageSelected(0);
        // onPageSelected(0) is called directly above so the title colors match the first page from
        // the start.
        viewPager.setCurrentItem(0);
    }

    public void setFeeSubBank(SubBankInfo subBank) {
        // feeFragment is null until initData runs, so callers must wait until the screen has been
        // created.
        feeFragment.setSubBank(subBank);
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        depositLayout.setOnClickListener(this);
        feeLayout.setOnClickListener(this);
        // setListener runs before initData, so this listener is already in place when the adapter
        // is attached.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_getdeposit;
    }

    //刷新fragment
    public void refreshFragments() {
        depositFragment.refresh();
        feeFragment.refresh();
    }

    public List<ProvinceModel> getFeeProvinces() {
        return feeFragment.getProvinces();
    }

    public String getFeeCardNo() {
        return feeFragment.getCardNo();
    }

    @Override
    public void onClick(View v) {
        // Header taps only change the pager's page; the scroll and selection callbacks then move
        // the indicator and recolor the titles.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_deposit) {
            viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_deposit_fee) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabLineImage
                .getLayoutParams();
        // Moves the indicator one tab width per whole page and scales the page's pixel offset down
        // by the tab count. E.g. position 0 with an offset of 540 on a 1080 wide page gives 0 +
        // 540 / 2 = 270, halfway to the second header.
        lp.leftMargin = tabWidth * position + positionOffsetPixels / fragments.size();
        tabLineImage.setLayoutParams(lp);
    }

    @Override
    public void onPageSelected(int position) {
        // Only two pages exist, so any position other than 0 highlights the fee title.
        if (position == 0) {
            depositText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
            feeText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
        } else {
            depositText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
            feeText.setTextColor(getResources().getColor(R.color.jrmf_b_title_bar_color));
        }
    }

}
