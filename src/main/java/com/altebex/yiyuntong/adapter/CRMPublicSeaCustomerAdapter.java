/*
 * Customer row with retrieve and remove right_menu actions whose clicks go to the host. The tag
 * row that the base binds is hidden again after super, and bindMenu hides both actions when the
 * session's two user ids differ.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;

public class CRMPublicSeaCustomerAdapter extends CRMCustomerBaseAdapter {

    public CRMPublicSeaCustomerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCustomer(helper, (CRMCustomerData) item);
    }

    @Override
    protected void bindCustomer(BaseViewHolder helper, CRMCustomerData customer) {
        super.bindCustomer(helper, customer);
        // Listeners are registered on every row, including rows whose actions bindMenu has hidden.
        helper.addOnClickListener(R.id.right_menu_retrieve);
        helper.addOnClickListener(R.id.right_menu_remove);
        helper.getView(R.id.fl_tags).setVisibility(View.GONE);
    }

    @Override
    protected void bindMenu(BaseViewHolder helper){
        helper.setGone(R.id.right_menu_retrieve, false);
        helper.setGone(R.id.right_menu_remove, false);
    }
}
