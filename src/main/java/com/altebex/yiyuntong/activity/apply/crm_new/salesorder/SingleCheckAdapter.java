/*
 * Shows filter options as rows, each with its description and a check icon that is visible only
 * when the option is checked. updateSingleChecked in BaseOrderPopup keeps one option checked and
 * rebinds the rows.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.FilterCondition;

import java.util.List;

public class SingleCheckAdapter extends BaseQuickAdapter<FilterCondition,BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FilterCondition option) {
        bindCondition(baseViewHolder,option);
    }

    /**
     * The list is raw, but convert casts each item to FilterCondition, so it must contain only
     * those.
     */
    public SingleCheckAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindCondition(BaseViewHolder helper,FilterCondition item){
        ImageView imageView=helper.getView(R.id.iv_check);
        if(item.isChecked()){
            imageView.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space, so unchecked rows line up with
            // checked ones.
            imageView.setVisibility(View.INVISIBLE);
        }
        helper.setText(R.id.tv_condition,item.getDescription());
    }
}
