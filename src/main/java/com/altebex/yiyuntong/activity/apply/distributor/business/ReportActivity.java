/*
 * Sets up the distributor report query screen. onCreate inflates its layout, keeps a reference to
 * the rv_report RecyclerView, sets the title and shows the back button.
 */
package com.altebex.yiyuntong.activity.apply.distributor.business;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 经销商--报表查询
 */
public class ReportActivity extends BaseActivity {

    private RecyclerView reportList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dms_bussiness_report);

        reportList = findViewById(R.id.rv_report);

        setTitle("报表查询");
        showReturnButton();
    }
}
