/*
 * A three-tab bar for sort, filter and choose, inflated from a layout. It tracks which tab is
 * selected and reports each click to a TabSelectListener as a tab index from 0 to 2 and a selected
 * flag. Clicking an unselected tab makes it the only one with a true flag and highlights it, while
 * clicking a selected tab clears its flag. Flags and looks change separately: clicks only add
 * highlight, resetTabs and setTabDeselected only remove it, and the set...Selected methods change
 * flags alone. The listener must be set before the first click.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;

public class CustomerActionView extends LinearLayout {
    private LinearLayout sortLayout,filterLayout,chooseLayout;

    private TextView sortText,filterText,chooseText;

    private ImageView sortIcon,filterIcon,chooseIcon;

    private TabSelectListener listener;

    private boolean sortSelected = false;
    private boolean filterSelected = false;
    private boolean chooseSelected = false;


    /**
     * The only constructor takes attributes, so the view can be built from XML but not from a
     * Context alone.
     */
    public CustomerActionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as parent, so the tab children are attached to it.
        LayoutInflater.from(context).inflate(R.layout.item_crm_customer_action, this);

        sortLayout = findViewById(R.id.crm_sort_layout);
        filterLayout = findViewById(R.id.crm_filter_layout);
        chooseLayout = findViewById(R.id.crm_choose_layout);

        sortText= findViewById(R.id.tv_tab_sort);
        filterText = findViewById(R.id.tv_tab_filter);
        chooseText =findViewById(R.id.tv_tab_choose);

        sortIcon = findViewById(R.id.iv_tab_sort);
        filterIcon = findViewById(R.id.iv_tab_filter);
        chooseIcon = findViewById(R.id.iv_tab_choose);

        sortLayout.setOnClickListener(this::onSortClick);
        filterLayout.setOnClickListener(this::onFilterClick);
        chooseLayout.setOnClickListener(this::onChooseClick);
    }

    private void onSortClick(View view) {
        if (sortSelected) {
            // 如果排序已经选中，再次点击取消选中
            sortSelected = false;
        } else {
            // 非选中状态，设置为选中
            filterSelected = false;
            chooseSelected = false;
            sortSelected =true;
            setTabSelection(0);
        }

        // 通知当前选中状态
        listener.setTabSelected(0 , sortSelected);
    }

    private void onFilterClick(View view) {
        if (filterSelected) {
            filterSelected = false;
        }else {
            sortSelected =false;
            chooseSelected = false;
            filterSelected = true;
            setTabSelection(1);
        }
        listener.setTabSelected(1,filterSelected);
    }

    private void onChooseClick(View view) {
        if (chooseSelected) {
            chooseSelected = false;
        }else {
            sortSelected =false;
            filterSelected = false;
            chooseSelected =true;
            setTabSelection(2);
        }
        listener.setTabSelected( 2, chooseSelected);

    }
    /**
     * Only highlights the given tab; indexes outside 0 to 2 do nothing.
     */
    private void setTabSelection(int index) {
        // 设置选中tab
        switch (index) {
            case 0:
                sortIcon.setImageResource(R.mipmap.crm_sort_selected);
                sortText.setTextColor(getResources().getColor(R.color.mail_blue_text));
                break;
            case 1:
                filterIcon.setImageResource(R.mipmap.crm_filter_selected);
                filterText.setTextColor(getResources().getColor(R.color.mail_blue_text));
                break;
            case 2:
                chooseIcon.setImageResource(R.mipmap.crm_choose_selected);
                chooseText.setTextColor(getResources().getColor(R.color.mail_blue_text));
                break;
        }
    }

    /**
     * 将所有tab的图标和文字重置为未选中状态
     */
    private void resetAllTabIcons() {
        sortIcon.setImageResource(R.mipmap.crm_sort_no_selected);
        sortText.setTextColor(getResources().getColor(R.color.gray_808080));

        filterIcon.setImageResource(R.mipmap.crm_filter_no_selected);
        filterText.setTextColor(getResources().getColor(R.color.gray_808080));

        chooseIcon.setImageResource(R.mipmap.crm_choose_no_selected);
        chooseText.setTextColor(getResources().getColor(R.color.gray_808080));
    }

    public void setOnCustomerActionListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public interface TabSelectListener{
        void setTabSelected( int tabIndex, boolean selected);
    }

    public void resetTabs() {
        resetAllTabIcons();
    }
    /**
     * Restores one tab's look without touching its flag.
     */
    public void setTabDeselected(int tabIndex) {
        switch (tabIndex) {
            case 0:
                sortIcon.setImageResource(R.mipmap.crm_sort_no_selected);
                sortText.setTextColor(getResources().getColor(R.color.gray_808080));
                break;
            case 1:
                filterIcon.setImageResource(R.mipmap.crm_filter_no_selected);
                filterText.setTextColor(getResources().getColor(R.color.gray_808080));
                break;
            case 2:
                chooseIcon.setImageResource(R.mipmap.crm_choose_no_selected);
                chooseText.setTextColor(getResources().getColor(R.color.gray_808080));
                break;
        }
    }

    /**
     * Sets the flag alone: after passing false, the next sort click selects and highlights the tab
     * again instead of reporting false.
     */
    public void setSortSelected(boolean selected) {
        this.sortSelected = selected;
    }

    public void setFilterSelected(boolean selected) {
        this.filterSelected = selected;
    }

    public void setChooseSelected(boolean selected) {
        this.chooseSelected = selected;
    }

    /**
     * Hides one tab's layout; other indexes are ignored.
     */
    public void setGone(int index) {
        switch (index){
            case 0:
                sortLayout.setVisibility(GONE);
                break;
            case 1:
                filterLayout.setVisibility(GONE);
                break;
            case 2:
                chooseLayout.setVisibility(GONE);
                break;

        }
    }
}
