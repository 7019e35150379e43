/*
 * A RelativeLayout row for choice lists, through Checkable: checking it shows or hides a child
 * with id isCheck, and the class keeps no checked state of its own.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.altebex.yiyuntong.R;

public class CheckablePriorityItem extends RelativeLayout implements Checkable{
	
	

	public CheckablePriorityItem(Context context) {
		super(context);
	}

	public CheckablePriorityItem(Context context,  AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckablePriorityItem(Context context,  AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}


	@Override
	public void setChecked(boolean checked) {
		// The layout must contain R.id.isCheck; otherwise findViewById returns null and the next
		// call throws.
		View imageView = findViewById(R.id.isCheck);
		int visibility = checked ? VISIBLE : GONE;
		imageView.setVisibility(visibility);
	}

	@Override
	public boolean isChecked() {
		return false;
	}

	@Override
	public void toggle() {

	}
}
