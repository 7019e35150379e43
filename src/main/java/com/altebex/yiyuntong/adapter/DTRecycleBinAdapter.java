/*
 * Reuses the base customer binding and also wires the three right-menu buttons of a recycle-bin
 * row.
 */
package com.altebex.yiyuntong.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisCustListItem;

public class DTRecycleBinAdapter extends DTCustomerBaseAdapter{
    public DTRecycleBinAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, DisCustListItem item) {
        super.convert(helper, item);
        // Registered views report taps to the adapter's item-child click listener, which tells
        // them apart by view id.
        helper.addOnClickListener(R.id.right_menu_public_sea);
        helper.addOnClickListener(R.id.right_menu_business);
        helper.addOnClickListener(R.id.right_menu_delete);
    }
}
