/*
 * Binds form categories to list rows. The icon is handed to ImageUtils.setDeskIcon together with
 * the whole item, and the label comes from getMentName.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class ApplyFormListAdapter extends BaseQuickAdapter<FormCategoryData, BaseViewHolder> {
    public ApplyFormListAdapter(int layoutResId, @Nullable List<FormCategoryData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindForm(helper,item);
    }

    protected void bindForm(@NonNull BaseViewHolder helper, FormCategoryData item){
        ImageView imageView=helper.getView(R.id.iv_form_icon);
        // The helper gets the full item rather than one URL, so the icon source is decided there
        // from the item's own fields.
        ImageUtils.setDeskIcon(mContext,item,imageView);
        helper.setText(R.id.iv_form_name,item.getMentName());
    }
}
