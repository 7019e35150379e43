/*
 * Sort chooser with two exclusive columns, time and name. Each tap toggles its column: if it is
 * already selected it is cleared; otherwise the other column is cleared and this one highlighted.
 * The listener then gets the column index (0 time, 1 name) with its new state, and the popup
 * dismisses. timeSelected and nameSelected hold the choice, and getSortType turns them into 0, 1
 * or -1.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class FileSortPopup extends BaseFilterPopup {

    private boolean timeSelected;
    private boolean nameSelected;

    private TextView timeText;
    private ImageView timeArrow;

    private TextView nameText;
    private ImageView nameArrow;

    public FileSortPopup(Context context) {
        super(context);
    }

    @Override
    protected View findBodyView(View view) {
        return view.findViewById(R.id.ll_body_order);
    }

    @Override
    protected void bindViews(View view) {
        RelativeLayout timeOrder = view.findViewById(R.id.rl_time_order);
        timeText = view.findViewById(R.id.tv_time_order);
        timeArrow = view.findViewById(R.id.iv_time_order);
        RelativeLayout nameOrder = view.findViewById(R.id.rl_name_order);
        nameText = view.findViewById(R.id.tv_name_order);
        nameArrow = view.findViewById(R.id.iv_name_order);
        timeOrder.setOnClickListener(this::onTimeClick);
        nameOrder.setOnClickListener(this::onShadowClick);
    }

    private void onTimeClick(View v) {
        // Example: with time selected, tapping time clears it, the listener gets (0, false) and
        // getSortType returns -1. With name selected, tapping time clears name, highlights time
        // and sends (0, true).
        if (timeSelected) {
            resetColumn(0);
        } else {
            // The other column is cleared before highlighting, so the two flags are never true
            // together.
            resetColumn(1);
            highlightColumn(0);
        }
        if (tabSelectListener != null) {
        tabSelectListener.onTabSelected(0, timeSelected);
        }
        dismiss();
    }

    /**
     * Handler for the name row bound in bindViews, the mirror of onTimeClick for index 1.
     */
    private void onShadowClick(View v) {
        if (nameSelected) {
            resetColumn(1);
        } else {
            resetColumn(0);
            highlightColumn(1);
        }
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(1, nameSelected);
        }
        dismiss();
    }

    private void highlightColumn(int position) {
        switch (position) {
            case 0:
                this.timeSelected = true;
                timeText.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                timeArrow.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.nameSelected = true;
                nameText.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                nameArrow.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void resetColumn(int position) {
        switch (position) {
            case 0:
                this.timeSelected = false;
                timeText.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                // The arrow goes INVISIBLE rather than GONE, so it keeps its space and the row
                // does not shift when toggled.
                timeArrow.setVisibility(View.INVISIBLE);
                break;
            case 1:
                this.nameSelected = false;
                nameText.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                nameArrow.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public boolean initView() {
        return timeSelected;
    }

    public boolean onDismissed() {
        return nameSelected;
    }

    public boolean isAnySelected() {
        return timeSelected || nameSelected;
    }


    /**
     * 1:名称排序,0 时间排序,-1 未选择
     */
    public int getSortType() {
        // Because the flags are never both set, checking time first cannot hide a name choice.
        if (initView()) {
            return 0;
        }
        if (onDismissed()) {
            return 1;
        }
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cs_file_sort_pw;
    }
}
