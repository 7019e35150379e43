/*
 * Customer row with three right_menu actions whose clicks go to the host's item-child click
 * listener. The tag row from the base binder is hidden after super, and bindMenu hides all three
 * actions when the session's two user ids differ.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;

public class CRMRecycleBinCustomerAdapter extends CRMCustomerBaseAdapter {

    public CRMRecycleBinCustomerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCustomer(helper, (CRMCustomerData) item);
    }

    @Override
    protected void bindCustomer(BaseViewHolder helper, CRMCustomerData customer) {
        super.bindCustomer(helper, customer);
        helper.addOnClickListener(R.id.right_menu_remove_public_sea);
        helper.addOnClickListener(R.id.right_menu_retrieve_private_sea);
        helper.addOnClickListener(R.id.right_menu_delete);
        // This runs after super, so it overrides the VISIBLE state that the base binder gives a
        // row with tags. The tag views are still built and attached.
        helper.getView(R.id.fl_tags).setVisibility(View.GONE);
    }

    @Override
    protected void bindMenu(BaseViewHolder helper){
        helper.setGone(R.id.right_menu_remove_public_sea, false);
        helper.setGone(R.id.right_menu_retrieve_private_sea, false);
        helper.setGone(R.id.right_menu_delete, false);
    }
}
