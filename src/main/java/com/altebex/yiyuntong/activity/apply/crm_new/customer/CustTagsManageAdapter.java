/*
 * Binds each customer tag row of a swipe-menu list: the tag name as text, an initials avatar drawn
 * from that name, a marker shown only for tags of type 1, and edit and delete buttons in the row's
 * swipe menu. Both buttons close the swipe menu first and then pass the row's tag to the
 * OnTagActionListener given at construction, so the screen that owns the adapter decides what
 * editing or deleting does.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.customer;

import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

/**
 * 客户标签 列表 Adapter
 */

public class CustTagsManageAdapter extends BaseQuickAdapter<CrmCustomerTagData, BaseViewHolder> {

    /**
     * Called without a null check on every button press, so it must be non-null.
     */
    private OnTagActionListener listener;

    public CustTagsManageAdapter(int layoutResId, @Nullable List<CrmCustomerTagData> data,
                                 OnTagActionListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmCustomerTagData item) {
        bindTag(helper, item);
    }

    protected void bindTag(BaseViewHolder holder, CrmCustomerTagData item) {
        holder.setText(R.id.tv_tag_name, item.getTagName());
        ImageUtils.setInitialsAvatar(holder.getView(R.id.tv_tag_icon), item.getTagName(), true);

        View editBtn = holder.getView(R.id.btn_edit);
        View deleteBtn = holder.getView(R.id.btn_delete);
        EasySwipeMenuLayout layout = holder.getView(R.id.esm_tag);

        // Returning false leaves the touch unconsumed, so the click listener set next still fires.
        editBtn.setOnTouchListener((v, event) -> {
            return false;
        });
        editBtn.setOnClickListener(v -> onEditClicked(layout, item, v));
        deleteBtn.setOnClickListener(v -> onDeleteClicked(layout, item, v));

        View usingView = holder.getView(R.id.v_using);
        if (1 == item.getType()) {
            usingView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout
            // whatever the tag type.
            usingView.setVisibility(View.INVISIBLE);
        }
    }

    private void onEditClicked(EasySwipeMenuLayout layout, CrmCustomerTagData item, View v) {
        // The open swipe menu is closed before the listener runs, so the row does not stay swiped
        // open after the action.
        layout.resetStatus();
        listener.onEdit(item);
    }

    private void onDeleteClicked(EasySwipeMenuLayout layout, CrmCustomerTagData item, View v) {
        layout.resetStatus();
        listener.onDelete(item);
    }

    public interface OnTagActionListener {
        void onEdit(CrmCustomerTagData tag);

        void onDelete(CrmCustomerTagData tag);
    }
}
