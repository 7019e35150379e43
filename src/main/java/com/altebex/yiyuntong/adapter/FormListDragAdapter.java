/*
 * Feeds the library's draggable adapter with form categories. Each row shows an icon, a name and a
 * visible delete control whose taps go to the item-child click listener.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class FormListDragAdapter extends BaseItemDraggableAdapter<FormCategoryData, BaseViewHolder> {
    public FormListDragAdapter(int layoutResId, @Nullable List<FormCategoryData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FormCategoryData data) {
        bindForm(holder,data);
    }

    protected void bindForm(BaseViewHolder holder, FormCategoryData data) {
        ImageView icon = holder.getView(R.id.iv_form_icon);
        ImageUtils.setDeskIcon(mContext,data,icon);

        holder.setText(R.id.iv_form_name, data.getMentName());

        // setGone with true makes the delete view VISIBLE. The remove drawable is applied as the
        // background of iv_icon, which is a different view from the delete control.
        holder.setGone(R.id.iv_form_delete,true);
        holder.setBackgroundRes(R.id.iv_icon, R.drawable.ic_remove);
        holder.addOnClickListener(R.id.iv_form_delete);
    }
}
