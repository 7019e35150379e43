/*
 * Sets up a seven-column grid, one column per weekday, at full width with wrapped height, 1 px
 * gaps and no padding. A transparent selector hides the press highlight.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class CalendarGridView extends NoScrollGridView {

	private Context context;

	public CalendarGridView(Context context) {
		super(context);
		this.context = context;
		setupGrid();
	}

	private void setupGrid() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.leftMargin = 0;
		params.rightMargin = 0;
		setLayoutParams(params);
		setNumColumns(7);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setVerticalSpacing(1);
		setHorizontalSpacing(1);

		Display dm;
		// The context is cast to Activity, so a view built from any other context throws
		// ClassCastException.
		dm = ((Activity) context).getWindowManager().getDefaultDisplay();
		int item_width = dm.getWidth() / 7;// item宽度
		int item_height = dm.getWidth() / 7 / 2;// item高度
		setPadding(0, 0, 0, 0);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

}
