/*
 * Binds form category rows for a drag-reorderable list. Each row shows the form name and desk
 * icon, and forms whose type is not 301 also get an outstanding button that hands the row's data
 * to the listener passed to the constructor.
 */
package com.altebex.yiyuntong.activity.apply.oa;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.FormCategoryData;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class FormManageAdapter extends BaseItemDraggableAdapter<FormCategoryData, BaseViewHolder> {

    /**
     * Set once in the constructor; it must be non-null whenever a visible outstanding button can
     * be tapped.
     */
    private OutstandingClickListener listener;

    public FormManageAdapter(int layoutId, List<FormCategoryData> data, OutstandingClickListener listener) {
        super(layoutId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FormCategoryData item) {
        bindFormItem(helper, item);
    }

    protected void bindFormItem(BaseViewHolder helper, FormCategoryData data) {
        helper.setText(R.id.tv_form_name, data.getMentName());
        ImageView iconView = helper.getView(R.id.iv_form_icon);
        ImageUtils.setDeskIcon(mContext, data, iconView);
        View outstandingView = helper.getView(R.id.tv_outstanding);
        // Visibility is set in both branches because row views are recycled, and a GONE button
        // left by a type-301 row would otherwise stay hidden for the next form bound into it.
        if (data.getType() == 301) {
            outstandingView.setVisibility(View.GONE);
        } else {
            outstandingView.setVisibility(View.VISIBLE);
            outstandingView.setOnClickListener(v -> onOutstandingTapped(data, v));
        }
    }

    private void onOutstandingTapped(FormCategoryData data, View v){
        listener.onOutstandingClick(data);
    }

    public interface OutstandingClickListener{
        void onOutstandingClick(FormCategoryData data);
    }
}
