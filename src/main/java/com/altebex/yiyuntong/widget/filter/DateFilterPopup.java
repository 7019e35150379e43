/*
 * Four-option filter popup whose tabs, indexed 0 to 3, act as a single choice that can also be
 * cleared. Each click handler clears its own tab if it is already selected; otherwise it clears
 * the other three and selects itself. It then reports the index and the resulting state to
 * tabSelectListener and starts the closing animation. select and deselect keep each boolean flag
 * and its tab's text color in step; these flags are the only state kept between clicks.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class DateFilterPopup extends BaseFilterPopup {

    /**
     * At most one of these flags is true, because every path that sets one first clears the other
     * three.
     */
    private boolean oneSelected = false;
    private boolean sevenSelected = false;
    private boolean foreverSelected = false;
    private boolean allSelected = false;
    private TextView oneTab;
    private TextView sevenTab;
    private TextView foreverTab;
    private TextView allTab;

    public DateFilterPopup(Context context) {
        super(context);
    }

    @Override
    protected View findBodyView(View parent) {
        return parent.findViewById(R.id.ll_body_filt);
    }

    @Override
    protected void bindViews(View parent) {

        oneTab = parent.findViewById(R.id.tv_one);
        sevenTab = parent.findViewById(R.id.tv_seven);
        foreverTab = parent.findViewById(R.id.tv_forever);
        allTab = parent.findViewById(R.id.tv_all);

        oneTab.setOnClickListener(this::onOneClick);
        sevenTab.setOnClickListener(this::onSevenClick);
        foreverTab.setOnClickListener(this::onForeverClick);
        allTab.setOnClickListener(this::onAllClick);
    }

    /**
     * Example: with tab 1 selected, a click here clears 1, 2 and 3, selects 0 and reports (0,
     * true). A second click clears 0 and reports (0, false), leaving no tab selected.
     */
    private void onOneClick(View v) {
        if(oneSelected) {
            deselect(0);
        }
        else {
            deselect(1);
            deselect(2);
            deselect(3);
            select(0);
        }
        // The flag is read after the toggle, so the listener receives the new state, not the prior
        // one.
        if(tabSelectListener != null) {
            tabSelectListener.onTabSelected(0,oneSelected);
        }
        // The popup closes whether or not a listener is set.
        dismiss();
    }

    private void onSevenClick(View v) {
        if(sevenSelected) {
            deselect(1);
        }
        else {
            deselect(0);
            deselect(2);
            deselect(3);
            select(1);
        }
        if(tabSelectListener != null) {
            tabSelectListener.onTabSelected(1,sevenSelected);
        }
        dismiss();
    }

    private void onForeverClick(View v) {
        if(foreverSelected) {
            deselect(2);
        }
        else {
            deselect(0);
            deselect(1);
            deselect(3);
            select(2);
        }
        if(tabSelectListener != null) {
            tabSelectListener.onTabSelected(2,foreverSelected);
        }
        dismiss();
    }

    private void onAllClick(View v) {
        if(allSelected) {
            deselect(3);
        }
        else {
            deselect(0);
            deselect(1);
            deselect(2);
            select(3);
        }
        if(tabSelectListener != null) {
            tabSelectListener.onTabSelected(3,allSelected);
        }
        dismiss();
    }

    /**
     * Maps 0 to oneTab, 1 to sevenTab, 2 to foreverTab and 3 to allTab, the same mapping deselect
     * and the handlers use. Any other value changes nothing.
     */
    private void select(int id) {
        switch (id) {
            case 0:
                oneSelected = true;
                oneTab.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 1:
                sevenSelected = true;
                sevenTab.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 2:
                foreverSelected = true;
                foreverTab.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            case 3:
                allSelected = true;
                allTab.setTextColor(context.getResources().getColor(R.color.mail_blue_text));
                break;
            default:
                break;
        }
    }

    /**
     * Clears the flag and restores the normal text color. Deselecting a tab that is already clear
     * has no visible effect.
     */
    private void deselect(int id) {
        switch (id) {
            case 0:
                oneSelected = false;
                oneTab.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 1:
                sevenSelected = false;
                sevenTab.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 2:
                foreverSelected = false;
                foreverTab.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            case 3:
                allSelected = false;
                allTab.setTextColor(context.getResources().getColor(R.color.mail_main_text));
                break;
            default:
                break;
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.layout_cs_file_date_filter_pw;
    }
}
