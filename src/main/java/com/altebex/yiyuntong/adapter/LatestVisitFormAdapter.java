/*
 * Binds form categories into rows of icon and name. The icon is chosen by ImageUtils.setDeskIcon
 * from the whole category object.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class LatestVisitFormAdapter extends BaseQuickAdapter<FormCategoryData, BaseViewHolder> {
    public LatestVisitFormAdapter(int layoutResId, @Nullable List<FormCategoryData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindForm(helper,item);
    }

    protected void bindForm(BaseViewHolder helper, FormCategoryData item) {
        ImageView icon = helper.getView(R.id.form_icon);
        // This is the same icon helper, called with the same arguments, as in the draggable form
        // list, so a category gets the same icon in both lists.
        ImageUtils.setDeskIcon(mContext,item,icon);

        helper.setText(R.id.form_name,item.getMentName());
    }
}
