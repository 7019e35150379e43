/*
 * Adds to the shared customer row a star for customers whose attention value is "1", plus three
 * right_menu actions (generate_customer, cancel_retrieve, remove_recycle_bin) whose state follows
 * the invited value. The base binder runs first and calls bindMenu here when the session's two
 * user ids differ, which hides all three actions. The code after super only changes their enabled
 * state, so hidden actions stay hidden.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;

public class CRMSaleChanceCustomerAdapter extends CRMCustomerBaseAdapter {

    public CRMSaleChanceCustomerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCustomer(helper, (CRMCustomerData) item);
    }

    @Override
    protected void bindCustomer(BaseViewHolder helper, CRMCustomerData customer) {
        super.bindCustomer(helper, customer);
        // Only the exact string "1" shows the star; null or any other text hides it.
        if ("1".equals(customer.getAttention())) {//有关注显示星标
            helper.setGone(R.id.iv_customer_star, true);
        } else {
            helper.setGone(R.id.iv_customer_star, false);
        }

        // Parsed with Integer.valueOf, so text that is not a number throws NumberFormatException
        // during binding.
        int inviteState = Integer.valueOf(customer.getInvited());
        // Value 1 enables the three actions and routes their clicks to the host's item-child click
        // listener.
        if (inviteState == 1) {//可操作状态
            TextView tvGenerCustomer = helper.getView(R.id.right_menu_generate_customer);
            TextView tvRetrieve = helper.getView(R.id.right_menu_cancel_retrieve);
            TextView tvRemove = helper.getView(R.id.right_menu_remove_recycle_bin);
            tvGenerCustomer.setEnabled(true);
            tvRetrieve.setEnabled(true);
            tvRemove.setEnabled(true);
            helper.addOnClickListener(R.id.right_menu_generate_customer);
            helper.addOnClickListener(R.id.right_menu_cancel_retrieve);
            helper.addOnClickListener(R.id.right_menu_remove_recycle_bin);
        } else if (inviteState == 2) {//邀请中不可操作状态，变为灰色
            TextView tvGenerCustomer = helper.getView(R.id.right_menu_generate_customer);
            TextView tvRetrieve = helper.getView(R.id.right_menu_cancel_retrieve);
            TextView tvRemove = helper.getView(R.id.right_menu_remove_recycle_bin);
            tvGenerCustomer.setEnabled(false);
            tvRetrieve.setEnabled(false);
            tvRemove.setEnabled(false);

        }
    }

    @Override
    protected void bindMenu(BaseViewHolder helper){
        helper.setGone(R.id.right_menu_generate_customer, false);
        helper.setGone(R.id.right_menu_cancel_retrieve, false);
        helper.setGone(R.id.right_menu_remove_recycle_bin, false);
    }
}
