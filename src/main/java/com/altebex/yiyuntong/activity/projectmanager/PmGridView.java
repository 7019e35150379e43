/*
 * GridView whose measured height switches between an effectively unbounded AT_MOST spec, which
 * lets every row show, and the height spec its parent last passed in. onMeasure records the
 * parent's spec and measures with the chosen one; it starts unbounded.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.TextView;

public class PmGridView extends GridView {
	public PmGridView(Context context) {
		super(context);
		init();
	}

	public PmGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	public PmGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	int originHeight;
	int defHeight;

	protected int getMaxHeight() {
		// Shifting right by two keeps the size inside MeasureSpec's size bits, as the top two bits
		// hold the mode.
		return MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
	}

	protected int getSinggleHeight() {
		return originHeight;
	}

	protected void init() {
		defHeight = getMaxHeight();
	}

	public boolean isMaxHeight() {
		return defHeight == getMaxHeight();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		originHeight = heightMeasureSpec;
		super.onMeasure(widthMeasureSpec, defHeight);
	}

	public void setMaxHeight() {
		defHeight = getMaxHeight();
		requestLayout();
	}

	public void setSingleHeight() {
		// Uses the spec recorded at the last onMeasure; before any measure pass that value is 0.
		defHeight = getSinggleHeight();
		requestLayout();
	}

	// 在展开全部和原始高度之间切换，并更新按钮文字
	public void toggleHeight(TextView toggleLabel) {

		if (isMaxHeight()) {
			setSingleHeight();
			toggleLabel.setText("查看全部");
		} else {
			setMaxHeight();
			toggleLabel.setText("收起");
		}
	}
}
