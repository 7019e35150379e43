/*
 * Binds each model's drawable resource id and name into an icon view and a label.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.IconNameModel;

import java.util.List;

public class IconNameAdapter extends BaseQuickAdapter<IconNameModel, BaseViewHolder> {
    public IconNameAdapter(int layoutResId, @Nullable List<IconNameModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IconNameModel item) {
        bindIconName(helper, item);
    }

    protected void bindIconName(BaseViewHolder helper, IconNameModel item) {
        ImageView ivIcon = helper.getView(R.id.iv_app_icon);
        // The icon is a drawable resource id set directly on the view, so no image loading library
        // or asynchronous step is involved.
        ivIcon.setImageResource(item.getIcon());

        helper.setText(R.id.iv_app_name, item.getName());
    }
}
