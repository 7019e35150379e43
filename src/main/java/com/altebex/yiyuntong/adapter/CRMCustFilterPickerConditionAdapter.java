/*
 * Lists filter conditions in a picker. The row at the selected position is painted white and the
 * rest grey. A check mark shows on each condition whose checked flag is set. Selection and
 * checking are separate: the position only changes the background.
 */
package com.altebex.yiyuntong.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

import java.util.List;

public class CRMCustFilterPickerConditionAdapter extends BaseQuickAdapter<FilterCondition,BaseViewHolder> {
    /**
     * Position of the highlighted row, the first row by default. setSelectedPosition does not
     * refresh, so the caller must notify the adapter afterwards.
     */
    private int selectedPosition=0;
    public CRMCustFilterPickerConditionAdapter(int layoutResId, @Nullable List<FilterCondition> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterCondition item) {
        bindCondition(helper,item);
    }

    protected void bindCondition(@NonNull BaseViewHolder helper, FilterCondition item) {
        // indexOf uses equals and returns the first match, so two equal conditions both get the
        // index of the first one.
        if (selectedPosition == mData.indexOf(item)) {
            helper.setBackgroundColor(R.id.ll_filter_condition, mContext.getResources().getColor(R.color.white));

        } else {
            helper.setBackgroundColor(R.id.ll_filter_condition, mContext.getResources().getColor(R.color.gray_ECECEC));
        }
        helper.setVisible(R.id.iv_check, item.isChecked());
        helper.setText(R.id.tv_filter_condition,item.getDescription());
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
