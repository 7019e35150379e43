/*
 * Top bar with a sort tab and a filter tab, each showing a label and an arrow icon. A click turns
 * that tab's arrow up and its text blue if it is not already up, then calls the TabSelectListener
 * with the tab index and its flag. The only way back to the down arrow and gray text is the public
 * setArrowDown, so the owner resets a tab when it is done with it.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;

public class CsTopActionView extends LinearLayout {
    private LinearLayout sortLayout;
    private LinearLayout filterLayout;
    private Context context;
    /**
     * Per-tab flags set by setArrowUp and cleared by setArrowDown; each mirrors whether that tab's
     * arrow is up.
     */
    private boolean sortAscending = false;
    private boolean filterAscending = false;
    private TextView sortText, filterText;
    private ImageView sortIcon, filterIcon;
    private TabSelectListener callback;

    public CsTopActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Called by the constructor; returns this so calls can be chained.
     */
    public CsTopActionView initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_cs_top_action_view, this);
        sortLayout = findViewById(R.id.crm_sort_layout);
        filterLayout = findViewById(R.id.crm_filter_layout);
        sortText = findViewById(R.id.tv_tab_sort);
        filterText = findViewById(R.id.tv_tab_filter);
        sortIcon = findViewById(R.id.iv_tab_sort);
        filterIcon = findViewById(R.id.iv_tab_filter);
        sortLayout.setOnClickListener(this::onSortClick);
        filterLayout.setOnClickListener(this::onFilterClick);
        return this;
    }

    /**
     * The flag is set before the callback, so the callback always gets true: first click false to
     * setArrowUp to (0, true), second click skips the branch and sends (0, true) again.
     */
    private void onSortClick(View view) {
        if (!sortAscending) {
            setArrowUp(0);
        }
        callback.onTabSelected(0, sortAscending);
    }

    private void onFilterClick(View view) {
        if (!filterAscending) {
            setArrowUp(1);
        }
        // Index 1 means the filter tab; the flag follows the same path as the sort tab.
        callback.onTabSelected(1, filterAscending);
    }

    /**
     * Position 0 is the sort tab and 1 the filter tab; any other value changes nothing.
     */
    private void setArrowUp(int position) {
        switch (position) {
            case 0:
                sortAscending = true;
                sortIcon.setImageResource(R.drawable.icon_arrow_up_gry);
                sortText.setTextColor(getResources().getColor(R.color.mail_blue_text));
                break;
            case 1:
                filterAscending = true;
                filterIcon.setImageResource(R.drawable.icon_arrow_up_gry);
                filterText.setTextColor(getResources().getColor(R.color.mail_blue_text));
                break;
        }
    }

    /**
     * Restores the gray text and down arrow and clears the flag, so the next click on that tab
     * turns it up again.
     */
    public void setArrowDown(int position) {
        switch (position) {
            case 0:
                sortAscending = false;
                sortIcon.setImageResource(R.drawable.icon_arrow_down_gry);
                sortText.setTextColor(getResources().getColor(R.color.gray_808080));
                break;
            case 1:
                filterAscending = false;
                filterIcon.setImageResource(R.drawable.icon_arrow_down_gry);
                filterText.setTextColor(getResources().getColor(R.color.gray_808080));
                break;
        }
    }

    public void setCallback(TabSelectListener callback) {
        this.callback = callback;
    }

    public void setSortText(String text) {
        sortText.setText(text);
    }

    public void setFilterText(String text) {
        filterText.setText(text);
    }

    public interface TabSelectListener {
        void onTabSelected(int index, boolean isUp);
    }

}
