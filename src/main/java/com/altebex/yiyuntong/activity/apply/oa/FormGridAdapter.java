/*
 * Binds form entries into grid cells, each showing the form's name and desk icon. Placeholder
 * entries flagged with isMore instead show a fixed more label and the ic_more drawable.
 * FormCategoryAdapter appends such a placeholder after seven forms.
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

public class FormGridAdapter extends BaseQuickAdapter<FormCategoryData, BaseViewHolder> {
    /**
     * Takes a raw List, so the entry type is not checked at construction.
     */
    public FormGridAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public FormGridAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindFormItem(helper, item);
    }

    protected void bindFormItem(BaseViewHolder helper, FormCategoryData item) {
        TextView formName = helper.getView(R.id.tv_form_name);
        ImageView formIcon = helper.getView(R.id.iv_form_icon);
        // The flag is checked first, so a placeholder never reaches setDeskIcon.
        if (item.isMore()) {
            formName.setText("更多");
            formIcon.setImageResource(R.drawable.ic_more);
        } else {
            formName.setText(item.getMentName());
            ImageUtils.setDeskIcon(mContext, item, formIcon);
        }
    }

    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
