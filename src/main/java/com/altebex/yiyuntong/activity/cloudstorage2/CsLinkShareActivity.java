/*
 * Shows the link-share screen. onCreate sets the layout, then wires the return button and sets the
 * title text; both look up views, so they must run after setContentView. Tapping return finishes
 * the activity, and no other view is handled.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * Function: 链接分享
 */
public class CsLinkShareActivity extends BaseActivity implements View.OnClickListener {
    private void initTitle() {
        setTitleText("链接分享");
    }

    private void setTitleText(String msg) {
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(msg);
    }

    private void bindClickListeners() {
        findViewById(R.id.btn_title_return).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_return:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cs_link_share);
        bindClickListeners();
        initTitle();
    }
}
