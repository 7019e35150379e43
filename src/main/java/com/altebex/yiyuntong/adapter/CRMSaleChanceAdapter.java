/*
 * Binds rows from customer data that show a text avatar and name, a product, a budget amount, a
 * budget date and a stage. The adapter reads different fields than the customer adapters do, keeps
 * no state of its own and registers no click listeners.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.NumberFormatUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

public class CRMSaleChanceAdapter extends BaseQuickAdapter {

    public CRMSaleChanceAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindChance(helper, (CRMCustomerData) item);
    }

    protected void bindChance(BaseViewHolder helper,CRMCustomerData customer) {
        String customerName="";
        // Uses the same "匿名" fallback as the customer rows when the company name is empty.
        if (TextUtils.isEmpty(customer.getCompanyName())){
            customerName="匿名";
        }else {
            customerName=customer.getCompanyName();
        }
        ImageView ivHead = helper.getView(R.id.iv_userhead);
        TextView tvHead = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatarWithHttpCheck(mContext, "", customerName, ivHead, tvHead);

        helper.setText(R.id.tv_customer_name, customerName);
        helper.setText(R.id.tv_sale_product, String.format("销售产品：%s",TextUtils.isEmpty(customer.getProduct())?"无":customer.getProduct()));
        // bugetMoney is parsed with Double.valueOf and formatted with the price pattern, then "元"
        // is appended. Text that is not a number throws NumberFormatException.
        helper.setText(R.id.tv_budget, String.format("预算金额：%s元", NumberFormatUtils.formatWith(NumberFormatUtils.FormatPatterns.pricePattern, Double.valueOf(customer.getBugetMoney()))));
        // An empty budget time leaves the date blank. Otherwise the text is parsed with
        // Long.valueOf and formatted as yyyy-MM-dd.
        helper.setText(R.id.tv_date,TextUtils.isEmpty(customer.getBugetTime())?"":DateUtils.formatDate(Long.valueOf(customer.getBugetTime()), "yyyy-MM-dd"));
        // The stage text is shown exactly as given.
        helper.setText(R.id.tv_current_step,customer.getStage());
    }
}
