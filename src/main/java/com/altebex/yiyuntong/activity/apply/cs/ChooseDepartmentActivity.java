/*
 * Screen titled 选择部门 that hosts a single ChooseDepartmentFragment inside a ViewPager.
 */
package com.altebex.yiyuntong.activity.apply.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.activity.select.ChooseDepartmentFragment;
import com.altebex.yiyuntong.adapter.AttendanceFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择部门
 */
public class ChooseDepartmentActivity extends BaseActivity {

    private ChooseDepartmentFragment departmentFragment;
    /**
     * Launches the screen from any context, with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChooseDepartmentActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain vp_department, which initPager looks up after the title is set.
        setContentView(R.layout.activity_choose_department);

        showReturnButton();
        setPageTitle("选择部门");
        initPager();
    }

    /**
     * Builds a one-page pager: the list holds only the department fragment, and the adapter gets a
     * matching one-element title array with an empty title.
     */
    private void initPager() {
        List<BaseFragment> fragmentList = new ArrayList<>();

        departmentFragment = new ChooseDepartmentFragment();
        fragmentList.add(departmentFragment);

        ((ViewPager) findViewById(R.id.vp_department)).setAdapter(new AttendanceFragmentPagerAdapter(getSupportFragmentManager(), fragmentList, new String[]{""}));
    }
}
