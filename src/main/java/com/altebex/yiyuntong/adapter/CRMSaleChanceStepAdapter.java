/*
 * Binds a list of FilterCondition items as rows, each with a check icon and a description text.
 * The checked flag is read from the item on each bind.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

public class CRMSaleChanceStepAdapter extends BaseQuickAdapter {

    public CRMSaleChanceStepAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindStep(helper, (FilterCondition) item);
    }

    protected void bindStep(BaseViewHolder helper,FilterCondition condition){
        ImageView ivCheck=helper.getView(R.id.iv_check);
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
        // between checked and unchecked rows.
        if (condition.isChecked()){
            ivCheck.setVisibility(View.VISIBLE);
        }else {
            ivCheck.setVisibility(View.INVISIBLE);
        }
        // The description is shown as the condition returns it.
        helper.setText(R.id.tv_condition,condition.getDescription());
    }
}
