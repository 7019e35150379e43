/*
 * Full-screen pager that previews a list of media items passed in the intent, with one
 * MediaFragment per item and a current/total page indicator. setupPager reads the list from a
 * bundle extra, builds the fragments, attaches the adapter and listens for page changes.
 * onPageSelected then keeps the indicator in step with the visible page. The title is fixed to 预览.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.adapter.MediaPagerAdapter;
import com.altebex.yiyuntong.activity.cloudstorage2.fragment.MediaFragment;
import com.altebex.yiyuntong.activity.imagebrowser.HackyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CsShowImageAndVideoActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Name of the bundle extra. The media list sits inside that bundle under EXTRA_SOURCE_KEY, not
     * directly on the intent.
     */
    public static final String EXTRA_BUNDLE_KEY = "extra_bundle";
    public static final String EXTRA_SOURCE_KEY = "extra_source";
    /**
     * Boolean extra. When it is absent, the indicator is shown.
     */
    public static final String EXTRA_SHOW_NUM_KEY = "extra_is_show_num";

    private TextView indicatorText;

    private HackyViewPager viewPager;

    private ArrayList<MediaFragment> fragments;

    /**
     * Each map is one media item, and the size of this list is the indicator's total.
     */
    private ArrayList<Map<String, String>> mediaList;

    private boolean showIndicator;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_show_media);

        bindViews();
        setupPager();
    }

    /**
     * @Description: 绑定控件
     */
    private void bindViews() {
        this.viewPager = (HackyViewPager) findViewById(R.id.vp_show_media);
        this.indicatorText = (TextView) findViewById(R.id.indicator_text);

        findViewById(R.id.btn_title_return).setOnClickListener(this);
    }

    /**
     * @Description: 展示标题
     */
    private void showTitle(String title) {
        TextView titleText = (TextView) findViewById(R.id.tv_title_name);
        titleText.setText(title);
    }

    /**
     * @Description: 每个媒体创建一个fragment
     */
    private void createFragments(ArrayList<Map<String, String>> mediaList) {
        fragments = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            MediaFragment fragment = new MediaFragment();
            Bundle bundle = new Bundle();
            // The map is cast to HashMap so it can be put as a Serializable. Every item in the
            // list must therefore really be a HashMap, or the cast throws.
            bundle.putSerializable("EXTRA_MEDIA", (HashMap<String, String>) mediaList.get(i));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    /**
     * @Description: 配置viewPager 设置adapter,以及滚动事件监听
     */
    @SuppressWarnings("unchecked")
    private void setupPager() {
        showTitle("预览");
        // Both the bundle and the list are used without a null check, so the caller must supply
        // them.
        Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE_KEY);
        mediaList = (ArrayList<Map<String, String>>) bundle.get(EXTRA_SOURCE_KEY);
        showIndicator = getIntent().getBooleanExtra(EXTRA_SHOW_NUM_KEY, true);

        createFragments(mediaList);
        viewPager.setAdapter(new MediaPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(this);

        if (showIndicator) {
            // Starts at 1 because the pager opens on the first page.
            indicatorText.setText("1/" + mediaList.size());
        } else {
            // INVISIBLE keeps the indicator's space in the layout, unlike GONE.
            indicatorText.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        // Page indices are zero-based. arg0 + 1 is added as ints before the string join, so index
        // 2 of 5 items shows 3/5.
        indicatorText.setText(arg0 + 1 + "/" + mediaList.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                finish();
                break;
        }
    }
}
