/*
 * Shows one notice's title and content, taken from the "title" and "content" intent extras, under
 * a fixed page title with a back button; any exception while setting them is printed and ignored.
 */
package com.altebex.yiyuntong.activity.main;

import android.os.Bundle;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 通知详情
 */
public class NoticeNoticeDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);
        setPageTitle("通知详情");
        showReturnButton();
        try {

            setTextById(R.id.notice_detail_title, getIntent().getStringExtra("title"));
            setTextById(R.id.notice_detail_content, getIntent().getStringExtra("content"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
