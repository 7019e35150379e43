/*
 * Shows the user's attendance inside fl_content using two fragments, one for all records and one
 * for abnormal clock-ins. The submit button opens SeeGroupActivity. showTab builds one transaction
 * that hides whichever fragments exist, then adds the chosen one on first use or shows it again,
 * so each fragment is created once and kept. onCreate shows tab 0, and nothing here switches to
 * tab 1.
 */
package com.altebex.yiyuntong.activity.apply.we_salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.altebex.sdk.statusbar.StatusBarConfig;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 我的考勤界面
 */
public class MyAttendanceActivity extends BaseActivity implements View.OnClickListener {

    //全部考勤界面
    private AllAttendanceFragment allAttendanceFragment;
    //非正常打卡界面
    private NotNormalAttendanceFragment notNormalAttendanceFragment;
    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attendance);
        showReturnButton();
        setPageTitle("我的考勤");
        setSubmitButton("查看团队", this);

        fragmentManager = getSupportFragmentManager();
        showTab(0);
    }


    @Override
    protected void applyStatusBar() {
        super.applyStatusBar();
        StatusBarConfig config = new StatusBarConfig.Builder().
                setAlpha(0.2F).
                setDarkFont(false).
                setColor(R.color.gray_484848).
                build();
        statusBarHelper.init(this, config);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_submit_btn) {
            startActivity(new Intent(this, SeeGroupActivity.class));
        }
    }


    /**
     * Index 0 is the all-records fragment and 1 is the abnormal one. Any other value only hides
     * both.
     */
    private void showTab(int i) {
        //处理fragment砸来转去的显示
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding first means that only the chosen fragment stays visible once both have been
        // added.
        hideFragments(transaction);
        switch (i) {
            case 0:
                if (allAttendanceFragment == null) {
                    allAttendanceFragment = new AllAttendanceFragment();
                    //添加到lay里面
                    transaction.add(R.id.fl_content, allAttendanceFragment);
                } else {
                    //显示
                    transaction.show(allAttendanceFragment);
                }
                break;
            case 1:
                if (notNormalAttendanceFragment == null) {
                    notNormalAttendanceFragment = new NotNormalAttendanceFragment();
                    transaction.add(R.id.fl_content, notNormalAttendanceFragment);
                } else {
                    transaction.show(notNormalAttendanceFragment);
                }
                break;
        }
        //记得提交方法
        transaction.commit();

    }

    private void hideFragments(FragmentTransaction transaction) {
        if (allAttendanceFragment != null) {
            transaction.hide(allAttendanceFragment);
        }
        if (notNormalAttendanceFragment != null) {
            transaction.hide(notNormalAttendanceFragment);
        }
    }

}
