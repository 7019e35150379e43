/*
 * Binds one grid cell per form with its name and desk icon, painting the part of the name that
 * matches the current search keyword in a highlight color taken from resources.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class FormMoreAdapter extends BaseQuickAdapter<FormCategoryData, BaseViewHolder> {

    /**
     * Starts empty so names render before any search, and is passed to CommonUtils.highlightText
     * on every bind.
     */
    private String keyword = "";

    public FormMoreAdapter(int layoutId, @Nullable List<FormCategoryData> data) {
        super(layoutId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindFormItem(helper, item);
    }

    /**
     * Only stores the keyword and does not refresh the list, so the new value takes effect when
     * rows are next bound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    protected void bindFormItem(BaseViewHolder helper, FormCategoryData data) {
        TextView nameView = (TextView) helper.getView(R.id.tv_form_name);
        ImageView iconView = (ImageView) helper.getView(R.id.iv_form_icon);
        nameView.setText(CommonUtils.highlightText(mContext.getResources().getColor(R.color.blue_3BBBED), data.getMentName(), keyword));
        ImageUtils.setDeskIcon(mContext, data, iconView);
    }
}
