/*
 * Renders a customer row that several customer list adapters share: a selection checkbox, a text
 * avatar built from the company name, the name with the search keyword highlighted, the address,
 * region, industry and creation time, and a row of tag labels. Subclasses call bindCustomer and
 * then adjust their own views. bindMenu is a hook that bindCustomer calls only when the session's
 * user data id differs from the login user id. The keyword and the select mode are set by the host
 * and read on each bind, so a change shows only after rows are bound again.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class CRMCustomerBaseAdapter extends BaseCompatAdapter {
    /**
     * Starts empty and is handed to CommonUtils.highlightText together with each displayed name
     * and the highlight colour.
     */
    private String keyword = "";
    /**
     * 是否处于多选状态
     */
    private boolean selectMode = false;

    public CRMCustomerBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCustomer(helper, (CRMCustomerData) item);
    }

    protected void bindCustomer(BaseViewHolder helper, CRMCustomerData customer) {
        // The checked state comes from the item itself, so a recycled row never keeps the check
        // mark of a previous customer.
        helper.setChecked(R.id.iv_select, customer.isSelected());
        ImageView ivHead = helper.getView(R.id.iv_userhead);
        TextView tvHead = helper.getView(R.id.usericon_tv);
        String customerName = "";
        // A missing company name shows as "匿名", and that same text feeds both the avatar and the
        // highlighted title.
        if (TextUtils.isEmpty(customer.getCompanyName())) {
            customerName = "匿名";
        } else {
            customerName = customer.getCompanyName();
        }
        ImageUtils.showAvatarWithHttpCheck(mContext, "", customerName, ivHead, tvHead);
        helper.setText(R.id.tv_customer_name, CommonUtils.highlightText(mContext.getResources().getColor(R.color.mail_blue_text), customerName, keyword));
        helper.setText(R.id.tv_sale_product, String.format("地址：%s", TextUtils.isEmpty(customer.getAddress()) ? "无" : customer.getAddress()));
        helper.setText(R.id.tv_budget, String.format("区域：%s", TextUtils.isEmpty(customer.getRegion()) ? "无" : customer.getRegion()));
        helper.setText(R.id.tv_customer_industry, String.format("行业：%s", TextUtils.isEmpty(customer.getIndustry()) ? "无" : customer.getIndustry()));

        // openTime is text holding a number and is parsed with Long.valueOf, so non-numeric text
        // throws NumberFormatException. Empty or null text shows "无".
        String createTime = TextUtils.isEmpty(customer.getOpenTime()) ? "无" : DateUtils.formatDate(Long.valueOf(customer.getOpenTime()), "yyyy-MM-dd HH:mm:ss");
        helper.setGone(R.id.tv_create_time, true).setText(R.id.tv_create_time, String.format("创建时间：%s", createTime));
        // invited is parsed the same way. The value 2 gives a grey background and a disabled
        // checkbox; any other number restores the selector background and enables the box, so
        // recycled rows are reset either way.
        if (Integer.valueOf(customer.getInvited()) == 2) {
            helper.setBackgroundRes(R.id.iv_select, R.drawable.icon_select_active_grey);
            ((CheckBox) helper.getView(R.id.iv_select)).setEnabled(false);
        } else {
            helper.setBackgroundRes(R.id.iv_select, R.drawable.crm_select_check_selector);
            ((CheckBox) helper.getView(R.id.iv_select)).setEnabled(true);
        }

        // Outside select mode the checkbox is GONE, but it still carries its checked state and its
        // click listener.
        if (selectMode) {
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }
        helper.addOnClickListener(R.id.iv_select);
        helper.addOnClickListener(R.id.content);
        // bindMenu runs before the tags are built, so it is reached even for customers without
        // tags, who return early below.
        if(!(UserSession.getInstance().getUserData().getUserid()).equals(UserSession.getInstance().getLoginUserId())){
            bindMenu(helper);
        }
        //显示标签
        FlowLayout fl = helper.getView(R.id.fl_tags);
        // Tag views are created anew on every bind, so the old views of a recycled row must be
        // cleared first or the tags would pile up.
        fl.removeAllViews();
        List<CrmCustomerTagData> tags = customer.getTags();
        // The method returns early here, so code added after this block would not run for
        // customers without tags. Subclass code placed after the super call still runs in either
        // case.
        if (tags == null || tags.size() == 0) {
            fl.setVisibility(View.GONE);
            return;
        }
        fl.setVisibility(View.VISIBLE);
        for (CrmCustomerTagData tag : tags) {
            TextView tv = new TextView(mContext);
            tv.setTextSize(12);
            final ViewGroup.MarginLayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each tag gets a 10 dp right margin and padding of 4 dp by 1 dp, both converted to
            // pixels for the device density.
            layoutParams.setMargins(0, 0, DensityUtils.dp2px(mContext, 10), 0);
            tv.setLayoutParams(layoutParams);
            tv.setPadding(DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 1), DensityUtils.dp2px(mContext, 4), DensityUtils.dp2px(mContext, 1));
            tv.setTextColor(mContext.getResources().getColor(R.color.red_FF2A00));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setBackgroundResource(R.drawable.shape_cust_tag);
            tv.setText(tag.getTagName());
            fl.addView(tv);

        }
    }

    /**
     * Empty by default. Subclasses override it to hide their right_menu views.
     */
    protected void bindMenu(BaseViewHolder helper){}

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }


}
