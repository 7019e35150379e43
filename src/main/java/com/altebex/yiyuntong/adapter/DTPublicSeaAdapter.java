/*
 * Binds public-sea customer rows by reusing the base customer binding and registering child clicks
 * for two swipe-menu entries.
 */
package com.altebex.yiyuntong.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisCustListItem;

public class DTPublicSeaAdapter extends DTCustomerBaseAdapter {

    @Override
    protected void convert(BaseViewHolder helper, DisCustListItem item) {
        bindItem(helper, item);
    }

    public DTPublicSeaAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void bindItem(BaseViewHolder helper, DisCustListItem item) {
        // The base binding runs first, so it fills the shared fields and registers the select-box
        // and content click targets.
        super.bindItem(helper, item);
        helper.addOnClickListener(R.id.right_menu_business_public_sea);
        helper.addOnClickListener(R.id.right_menu_delete_public_sea);
    }
}
