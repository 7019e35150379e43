/*
 * Reads the position and custId string extras, parses them as int and long for
 * navigator.openCrmDetail, and finishes at once. A missing or non-numeric extra throws
 * NumberFormatException before finish runs.
 */
package com.altebex.yiyuntong.activity.apply.crm_new;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 客户详情拉取内容
 */

public class CRMCustomerDetailGuider extends BaseActivity {

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String position = getIntent().getStringExtra("position");
        String custId = getIntent().getStringExtra("custId");
        navigator.openCrmDetail(Integer.valueOf(position), Long.valueOf(custId));
        finish();

    }
}
