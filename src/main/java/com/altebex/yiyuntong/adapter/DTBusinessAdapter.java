/*
 * Binds business-stage customer rows by reusing the base customer binding and registering child
 * clicks for three swipe-menu entries.
 */
package com.altebex.yiyuntong.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisCustListItem;

public class DTBusinessAdapter extends DTCustomerBaseAdapter {

    @Override
    protected void convert(BaseViewHolder helper, DisCustListItem item) {
        bindItem(helper, item);
    }

    public DTBusinessAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void bindItem(BaseViewHolder helper, DisCustListItem item) {
        // The base binding runs first, so its select-box and content click targets stay registered
        // alongside these menu ones.
        super.bindItem(helper, item);
        helper.addOnClickListener(R.id.right_menu_public_sea);
        helper.addOnClickListener(R.id.right_menu_generate);
        helper.addOnClickListener(R.id.right_menu_remove);
    }
}
