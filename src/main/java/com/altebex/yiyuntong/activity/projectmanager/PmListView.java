/*
 * ListView that, when isFillViewPort is set, replaces its measured height with the sum of every
 * row's height plus top and bottom padding, so all rows show without scrolling; otherwise it
 * measures as a plain ListView.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 功能:重写ListView测量方式，可按全部行的高度之和撑开
 */
public class PmListView extends ListView {
	public boolean isFillViewPort = false;

	/**
	 * Builds a fresh row view for each position through the adapter and measures it unconstrained,
	 * so every measure pass costs one view per row; with no adapter the result is 0.
	 */
	private int calcRowsHeight() {
		int rowsHeight = 0;
		if (getAdapter() != null) {
			rowsHeight = getPaddingTop() + getPaddingBottom();
			for (int i = 0; i < getAdapter().getCount(); i++) {
				View view = getAdapter().getView(i, null, this);
				if (view instanceof ViewGroup) {
					// Rows that are view groups get wrap-content layout params before measuring,
					// replacing any they already had.
					view.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				rowsHeight += view.getMeasuredHeight();
			}
		}
		return rowsHeight;
	}

	public boolean isFillViewPort() {
		return isFillViewPort;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (isFillViewPort) {
			setMeasuredDimension(getMeasuredWidth(), calcRowsHeight());
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		calcRowsHeight();
	}

	public void setFillViewPort(boolean isFillViewPort) {
		this.isFillViewPort = isFillViewPort;
		requestLayout();
	}

	public PmListView(Context context) {
		super(context);
	}

	public PmListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PmListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
