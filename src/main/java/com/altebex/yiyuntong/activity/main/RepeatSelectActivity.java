/*
 * Fills each child of ll_pop with a label from the "types" extra, then returns a choice to the
 * caller with result code 1001 and closes.
 */
package com.altebex.yiyuntong.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.BaseActivity;

/**
 * 新建提醒 -提醒 选择重复时间
 */
public class RepeatSelectActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent;
	private String[] types;
	private LinearLayout ll_pop;
	private Intent backIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_select);
		setPageTitle("提醒");
		showReturnButton();
		ll_pop = (LinearLayout) findViewById(R.id.ll_pop);
		intent = getIntent();
		types = intent.getStringArrayExtra("types");
		// Each child's id is set to its index so that onClick can match the clicked view. The
		// types array needs at least as many entries as ll_pop has children.
		for (int i=0;i<ll_pop.getChildCount();i++){
			TextView tv = (TextView) ll_pop.getChildAt(i);
			tv.setId(i);
			tv.setText(types[i]);
			tv.setOnClickListener(this);
		}
		backIntent = new Intent();
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.return_btn){
			// The return button sends the first label as a String, while a child click sends its
			// index as an int under the same "type" key.
			backIntent.putExtra("type",types[0]);
			setResult(1001, backIntent);
		}else{
			for (int i=0;i<ll_pop.getChildCount();i++){
				if (v.getId()==i){
					backIntent.putExtra("type",i);
					setResult(1001, backIntent);
				}
			}
		}
		finish();
	}

}
