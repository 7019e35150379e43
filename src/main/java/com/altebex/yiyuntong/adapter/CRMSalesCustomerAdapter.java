/*
 * Binds search result rows from CrmSearchCustomerData: a text avatar made from the company name,
 * the name, the address, the region and the industry. Unlike the shared customer row, it has no
 * keyword highlight, no selection, no tags and no click listeners.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.crm_new.CrmSearchCustomerData;
import com.altebex.yiyuntong.utils.ImageUtils;

/**
 * 查询客户
 */
public class CRMSalesCustomerAdapter extends BaseCompatAdapter {

    public CRMSalesCustomerAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindSearchCustomer(helper, (CrmSearchCustomerData) item);
    }

    protected void bindSearchCustomer(BaseViewHolder helper, CrmSearchCustomerData customer){
        ImageView ivHead = helper.getView(R.id.iv_userhead);
        TextView tvHead = helper.getView(R.id.usericon_tv);
        String customerName = "";
        // An empty or null company name falls back to "匿名", which also feeds the avatar.
        if (TextUtils.isEmpty(customer.getCompanyName())){
            customerName="匿名";
        }else {
            customerName=customer.getCompanyName();
        }
        ImageUtils.showAvatarWithHttpCheck(mContext,"",customerName,ivHead,tvHead);

        helper.setText(R.id.tv_customer_name, customerName);
        // Each empty field shows "无" after its label. The view ids match those of the other
        // customer rows, so here tv_sale_product holds the address and tv_budget holds the region.
        helper.setText(R.id.tv_sale_product, String.format("地址：%s",TextUtils.isEmpty(customer.getAddress())?"无":customer.getAddress()));
        helper.setText(R.id.tv_budget, String.format("区域：%s",TextUtils.isEmpty(customer.getRegion())?"无":customer.getRegion()));
        helper.setText(R.id.tv_customer_industry, String.format("行业：%s",TextUtils.isEmpty(customer.getIndustry())?"无":customer.getIndustry()));

    }
}
