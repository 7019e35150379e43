/*
 * Binds DMSCustomerTag items into rows of the draggable tag list, showing each tag's name both as
 * text and as an initials avatar built from that same name.
 */
package com.altebex.yiyuntong.activity.apply.distributor.customer;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class CustTagsAdapter extends BaseItemDraggableAdapter {
    public CustTagsAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override protected void convert(BaseViewHolder helper, Object item) {
        // The adapter holds untyped objects, so any element that is not a DMSCustomerTag fails
        // with a ClassCastException at this cast.
        this.bindTag(helper, (DMSCustomerTag) item);
    }

    protected void bindTag(BaseViewHolder holder, DMSCustomerTag tag) {
        holder.setText(R.id.tv_tag_name, tag.getTagName());
        ImageUtils.setInitialsAvatar((TextView) holder.getView(R.id.tv_tag_icon), tag.getTagName(), true);
    }
}
