/*
 * Shows a fixed screen titled "权限说明" (permission explanation); its only action is the title bar
 * return button, which closes the activity.
 */
package com.altebex.yiyuntong.activity.cloudstorage2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 权限说明
 */
public class CsPermissionExplainActivity extends BaseActivity implements View.OnClickListener {
	
	private void initViews() {
		findViewById(R.id.btn_title_return).setOnClickListener(this);
	}
	
	private void setTitleText(String text) {
		TextView titleText = (TextView) findViewById(R.id.tv_title_name);
		titleText.setText(text);
	}
	
	private void initTitle() {
		setTitleText("权限说明");
	}
	
	/**
	 * Views are wired after setContentView, so findViewById can find the layout's title bar.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cs_permission_explain);
		initViews();
		initTitle();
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
