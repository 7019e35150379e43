/*
 * Binds DMSCustomerTag items into rows that carry a swipe menu with edit and delete buttons, and
 * forwards taps on those buttons to a TagActionListener supplied by the owning screen. Each tap
 * first resets the row's swipe menu layout and then hands the listener the tag bound to that row.
 * Rows also show the tag name, an initials avatar, and a marker that is visible only when the
 * tag's state is 1.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.widget.easyswipemenulibrary.EasySwipeMenuLayout;

import java.util.List;

public class CustTagsManageAdapter extends BaseQuickAdapter {
    private CustTagsManageAdapter.TagActionListener listener;

    /**
     * The item is cast to DMSCustomerTag without a check, so the list must hold only that type.
     */
    @Override protected void convert(BaseViewHolder helper, Object item) {
        this.bindTag(helper, (DMSCustomerTag) item);
    }

    public CustTagsManageAdapter(int layoutResId, @Nullable List<DMSCustomerTag> data, CustTagsManageAdapter.TagActionListener listener) {
        super(layoutResId, data);
        this.listener = listener;
    }

    protected void bindTag(BaseViewHolder holder, DMSCustomerTag tag) {
        holder.setText(R.id.tv_tag_name, tag.getTagName());
        ImageUtils.setInitialsAvatar((TextView) holder.getView(R.id.tv_tag_icon), tag.getTagName(), true);
        View editButton = holder.getView(R.id.btn_edit);
        View deleteButton = holder.getView(R.id.btn_delete);
        EasySwipeMenuLayout menuLayout = (EasySwipeMenuLayout) holder.getView(R.id.esm_tag);
        // Returning false leaves the touch unconsumed, so the click listener set next still fires.
        editButton.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Listeners are set again on every bind, because a recycled holder gets a new tag. Each
        // lambda captures this row's tag and menu layout.
        editButton.setOnClickListener(v -> this.onEditClick(menuLayout, tag, v));
        deleteButton.setOnClickListener(v -> this.onDeleteClick(menuLayout, tag, v));

        View using = holder.getView(R.id.v_using);
        // The null check comes before the comparison, so a missing state unboxes nothing and just
        // hides the marker. INVISIBLE keeps the marker's space, so row layout does not shift.
        if (tag.getState() != null && 1 == tag.getState()) {
            using.setVisibility(View.VISIBLE);
        } else {
            using.setVisibility(View.INVISIBLE);
        }
    }

    private void onEditClick(EasySwipeMenuLayout layout, DMSCustomerTag tag, View view) {
        // The layout is reset before the listener opens the popup or dialog.
        layout.resetStatus();
        this.listener.onEdit(tag);
    }

    private void onDeleteClick(EasySwipeMenuLayout layout, DMSCustomerTag tag, View view) {
        layout.resetStatus();
        this.listener.onDelete(tag);
    }

    /**
     * Implemented by the owning screen, which receives the tag of the row whose button was tapped.
     */
    public interface TagActionListener {
        void onEdit(DMSCustomerTag tag);

        void onDelete(DMSCustomerTag tag);
    }
}
