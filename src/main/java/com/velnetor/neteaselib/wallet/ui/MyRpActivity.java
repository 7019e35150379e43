/*
 * Shows two RpListFragment lists in tabs, told apart by the index argument: 0 for the ll_in tab
 * and 1 for ll_out. Both lists get the same thirdToken and userId. initView first adopts any
 * RpListFragment the fragment manager already holds, taking the visible one as current, and
 * otherwise adds a new index-0 fragment. Tab clicks create the other fragment on first use.
 * switchFragment hides the current fragment and adds or shows the target, so each fragment stays
 * alive once shown. updateTabs keeps the text colours and underline in step with the current tab.
 */
package com.velnetor.neteaselib.wallet.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.base.view.TitleBar;
import com.velnetor.neteaselib.wallet.fragment.RpListFragment;

public class MyRpActivity extends BaseActivity {
    private TextView inText;
    private TextView outText;
    private ImageView leftLine;
    private ImageView rightLine;
    private LinearLayout inTab;
    private LinearLayout outTab;
    private RpListFragment inFragment, outFragment;
    /**
     * The fragment now on screen. switchFragment hides it before showing another, and initView
     * treats null here as meaning nothing was found to reuse.
     */
    private Fragment currentFragment;

    /**
     * 更新标签显示
     */
    private void updateTabs(int position) {
        // Position 0 highlights the ll_in tab and any other value highlights ll_out, so callers
        // pass only 0 or 1.
        if (position == 0) {
            inText.setTextColor(getResources().getColor(R.color.jrmf_w_red_dark));
            outText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            inText.setTextColor(getResources().getColor(R.color.jrmf_w_color_959595));
            outText.setTextColor(getResources().getColor(R.color.jrmf_w_red_dark));
            leftLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示页面
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, MyRpActivity.class);
        context.startActivity(intent);
    }

    /**
     * 添加Fragment
     */
    private void addFragment(Fragment fragment) {
        // Only used for the first fragment when none exists yet, which is why the tabs are reset
        // to position 0 here.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        currentFragment = fragment;
        updateTabs(0);
    }

    /**
     * 创建Fragment
     */
    private RpListFragment createFragment(int type) {
        // The index argument is what initView later reads to tell the two lists apart.
        RpListFragment fragment = new RpListFragment();
        Bundle args = new Bundle();
        args.putInt("index", type);
        args.putString("thirdToken", thirdToken);
        args.putString("userId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 显示Fragment
     */
    private void switchFragment(Fragment fragment) {
        // Clicking the tab that is already selected starts no transaction. Hiding instead of
        // removing keeps the other list's fragment and its state. A fragment is added only the
        // first time; later switches just show it.
        if (currentFragment != fragment) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                beginTransaction.hide(currentFragment).add(R.id.fl_container, fragment)
                        .commit();
            } else {
                beginTransaction.hide(currentFragment).show(fragment).commit();
            }
            currentFragment = fragment;
        }
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        inTab = (LinearLayout) findViewById(R.id.ll_in);
        outTab = (LinearLayout) findViewById(R.id.ll_out);
        inText = (TextView) findViewById(R.id.tv_in);
        outText = (TextView) findViewById(R.id.tv_out);
        leftLine = (ImageView) findViewById(R.id.id_tab_left_line);
        rightLine = (ImageView) findViewById(R.id.id_tab_right_line);
        // Fragments already in the manager are matched back to the fields by their index argument.
        // Creating new ones instead would place another copy in fl_container.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof RpListFragment && f.getArguments() != null) {
                if (f.getArguments().getInt("index") == 0) {
                    inFragment = (RpListFragment) f;
                } else {
                    outFragment = (RpListFragment) f;
                }
                if (!f.isHidden()) {
                    currentFragment = f;
                }
            }
        }
        if (currentFragment == null) {
            inFragment = createFragment(0);
            addFragment(inFragment);
        } else {
            // If the out list is found but no in list, inFragment stays null and the comparison
            // selects position 1.
            updateTabs(currentFragment == inFragment ? 0 : 1);
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle(getString(R.string.jrmf_w_my_rp_title));
    }

    @Override
    public void setListener() {
        titleBar.getIvBack().setOnClickListener(this);
        inTab.setOnClickListener(this);
        outTab.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_my_rp;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_in) {
            // Each list is created on its first tab click and reused afterwards.
            if (inFragment == null) {
                inFragment = createFragment(0);
            }
            switchFragment(inFragment);
            updateTabs(0);
        } else if (id == R.id.ll_out) {
            if (outFragment == null) {
                outFragment = createFragment(1);
            }
            switchFragment(outFragment);
            updateTabs(1);
        } else if (id == R.id.iv_back) {
            finish();
        }
    }
}
