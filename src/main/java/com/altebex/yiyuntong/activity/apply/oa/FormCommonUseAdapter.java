/*
 * Binds each form entry to a name label and an icon set through ImageUtils.setDeskIcon; unlike the
 * grid adapter it has no more-cell case.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class FormCommonUseAdapter extends BaseQuickAdapter<FormCategoryData, BaseViewHolder> {
    /**
     * Takes a raw List, so element types are not checked when the adapter is built.
     */
    public FormCommonUseAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public FormCommonUseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindFormItem(helper, item);
    }

    /**
     * convert delegates here, so a subclass overriding this changes how every row is bound.
     */
    protected void bindFormItem(BaseViewHolder helper, FormCategoryData item) {
        TextView formName = helper.getView(R.id.tv_form_name);
        ImageView formIcon = helper.getView(R.id.iv_form_icon);

        formName.setText(item.getMentName());
        ImageUtils.setDeskIcon(mContext, item, formIcon);
    }
}
