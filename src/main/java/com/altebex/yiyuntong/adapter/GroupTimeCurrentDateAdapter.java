/*
 * Lists date filter conditions by their description and styles each one by its checked flag.
 */
package com.altebex.yiyuntong.adapter;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

import java.util.List;

public class GroupTimeCurrentDateAdapter extends BaseQuickAdapter<FilterCondition, BaseViewHolder> {
    public GroupTimeCurrentDateAdapter(int layoutResId, @Nullable List<FilterCondition> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterCondition item) {
        bindDate(helper, item);
    }

    protected void bindDate(BaseViewHolder helper, FilterCondition item) {
        helper.setText(R.id.tv_current_date, item.getDescription());
        // Both branches set text color and background, so a recycled view never keeps the other
        // state's styling. The unchecked background is a fully transparent color (alpha 0) rather
        // than a drawable.
        if (item.isChecked()) {
            // A checked row gets white text on the selected-background drawable;
            // Resources.getColor(int) resolves the color without a theme.
            helper.setTextColor(R.id.tv_current_date, mContext.getResources().getColor(R.color.white));
            helper.setBackgroundRes(R.id.tv_current_date, R.drawable.group_time_date_selected_background);
        } else {
            helper.setTextColor(R.id.tv_current_date, mContext.getResources().getColor(R.color.black));
            helper.setBackgroundColor(R.id.tv_current_date, Color.argb(0, 0, 0, 0));
        }
    }
}
