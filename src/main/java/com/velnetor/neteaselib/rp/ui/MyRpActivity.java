/*
 * Shows two record lists in one container behind a pair of tabs: index 0 on the left and index 1
 * on the right. initData reads userId and thirdToken from the extras and takes over any
 * RpRecordFragment the FragmentManager restored. If none is visible, it adds a new index-0
 * fragment. Tab taps create the other fragment on first use, then hide the current one and show or
 * add the target, so each fragment is kept rather than rebuilt on later switches. updateTabs keeps
 * the tab colors and underlines in step with the visible fragment.
 */
package com.velnetor.neteaselib.rp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.neteaselib.R;
import com.velnetor.neteaselib.rp.fragment.RpRecordFragment;

/**
 * 我的红包
 */
public class MyRpActivity extends BaseActivity  {

    private LinearLayout inLayout;
    private LinearLayout outLayout;
    private TextView inText;
    private TextView outText;
    private ImageView leftLine;
    private ImageView rightLine;

    /**
     * The fragment currently visible in fl_container. initData always sets it, and switchFragment
     * hides it before showing the target, so it must be non-null before any tab tap.
     */
    private Fragment currentFragment;
    private RpRecordFragment inFragment;
    private RpRecordFragment outFragment;

    /**
     * Filled in initData only from extras. They are copied into each fragment's
     * arguments at creation, so they must be set before createFragment.
     */
    private String userId;
    private String thirdToken;


    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_my_rp;
    }

    @Override
    public void initViews() {
        inLayout = (LinearLayout) findViewById(R.id.ll_in);
        outLayout = (LinearLayout) findViewById(R.id.ll_out);
        inText = (TextView) findViewById(R.id.tv_in);
        outText = (TextView) findViewById(R.id.tv_out);
        leftLine = (ImageView) findViewById(R.id.id_tab_left_line);
        rightLine = (ImageView) findViewById(R.id.id_tab_right_line);
    }

    @Override
    protected void initData(Bundle extras) {
        actionBarView.setTitle("我的红包");
        if (extras != null) {
            thirdToken = extras.getString("thirdToken");
            userId = extras.getString("userId");
        }
        // Fragments restored on recreation are taken over instead of adding new ones.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Restored fragments are told apart by the index argument that createFragment sets: 0
            // is the left list, and any other value is the right one.
            if (f instanceof RpRecordFragment && f.getArguments() != null) {
                if (f.getArguments().getInt("index") == 0) {
                    inFragment = (RpRecordFragment) f;
                } else {
                    outFragment = (RpRecordFragment) f;
                }
                // The fragment that is not hidden is the open tab. For example, after a recreation
                // with the right tab open, outFragment becomes current and updateTabs(1) runs.
                if (!f.isHidden()) {
                    currentFragment = f;
                }
            }
        }
        if (currentFragment != null) {
            updateTabs(currentFragment == inFragment ? 0 : 1);
            // Returning here avoids adding a fresh fragment on top of the restored ones.
            return;
        }
        inFragment = createFragment(0);
        showInitialFragment(inFragment);
    }

    @Override
    public void initListeners() {
        actionBarView.getIvBack().setOnClickListener(this);
        inLayout.setOnClickListener(this);
        outLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.ll_in) {
            // Created only on the first tap of this tab when initData did not restore it.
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


    /**
     * Both values travel as extras; initData reads them and createFragment copies them into each
     * fragment's arguments.
     */
    public static void start(Activity activity, String userId, String thirdToken) {
        Intent intent = new Intent(activity, MyRpActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("thirdToken", thirdToken);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 显示初始的Fragment
     */
    private void showInitialFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment).commit();
        currentFragment = fragment;
        // Always tab 0, because the initial fragment is the index-0 one.
        updateTabs(0);
    }

    /**
     * 创建Fragment
     */
    private RpRecordFragment createFragment(int index) {
        RpRecordFragment instance = new RpRecordFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putString("thirdToken", thirdToken);
        args.putString("userId", userId);
        instance.setArguments(args);
        return instance;
    }

    /**
     * 切换Fragment
     */
    private void switchFragment(Fragment toFragment) {
        // Tapping the tab that is already shown does nothing.
        if (currentFragment != toFragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // A fragment that was never added is added after hiding the current one. One that was
            // added before is simply shown again, so its state survives the switch.
            if (!toFragment.isAdded()) {
                ft.hide(currentFragment).add(R.id.fl_container, toFragment)
                        .commit();
            } else {
                ft.hide(currentFragment).show(toFragment).commit();
            }
            currentFragment = toFragment;
        }
    }

    private void updateTabs(int position) {
        // 0 highlights the left tab and its underline; any other value highlights the right tab.
        // INVISIBLE keeps the hidden underline's space, so the tab row does not shift.
        if (position == 0) {
            inText.setTextColor(getResources().getColor(R.color.jrmf_rp_title_bar));
            outText.setTextColor(getResources().getColor(R.color.color_959595));
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.INVISIBLE);
        } else {
            inText.setTextColor(getResources().getColor(R.color.color_959595));
            outText.setTextColor(getResources().getColor(R.color.jrmf_rp_title_bar));
            leftLine.setVisibility(View.INVISIBLE);
            rightLine.setVisibility(View.VISIBLE);
        }
    }
}
