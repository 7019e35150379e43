/*
 * Provides the shared row binding for customer lists: avatar, keyword-highlighted name, address,
 * region, industry, creation time, follow star, selection box and tag chips. Subclasses call
 * super.bindItem and then register their own swipe-menu clicks. keyword and selectionMode are read
 * on every bind, so setting them takes effect when rows are bound again.
 */
package com.altebex.yiyuntong.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lankton.flowlayout.FlowLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class DTCustomerBaseAdapter extends BaseCompatAdapter<DisCustListItem, BaseViewHolder> {

    /**
     * Passed to highlightText to mark matches in the customer name; the empty default is what the
     * name gets when no keyword is set.
     */
    private String keyword = "";
    private boolean selectionMode = false;

    @Override
    protected void convert(BaseViewHolder helper, DisCustListItem item) {
        bindItem(helper, item);
    }

    public DTCustomerBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(BaseViewHolder helper, DisCustListItem item) {
        // The check state comes from the item, so selection follows the data through view
        // recycling. Whether the box is visible is decided below by selectionMode.
        helper.setChecked(R.id.iv_select, item.isSelected());
        ImageView iv_userhead = helper.getView(R.id.iv_userhead);
        TextView usericon_tv = helper.getView(R.id.usericon_tv);
        // A blank name is shown as 匿名 and also feeds the avatar fallback.
        String custname = TextUtils.isEmpty(item.getCustname()) ? "匿名" : item.getCustname();
        ImageUtils.showAvatarWithHttpCheck(mContext, "", custname, iv_userhead, usericon_tv);

        helper.setText(R.id.tv_customer_name, CommonUtils.highlightText(mContext.getResources().getColor(R.color.mail_blue_text), custname, keyword));
        helper.setText(R.id.tv_sale_product, String.format("地址：%s", TextUtils.isEmpty(item.getAddress()) ? "无" : item.getAddress()));
        helper.setText(R.id.tv_budget, String.format("区域：%s", TextUtils.isEmpty(item.getRegion()) ? "无" : item.getRegion()));
        helper.setText(R.id.tv_customer_industry, String.format("行业：%s", TextUtils.isEmpty(item.getIndustry()) ? "无" : item.getIndustry()));
        // createtime must be a decimal number string, or Long.valueOf throws
        // NumberFormatException. An empty value shows 无.
        String createtimeStr = TextUtils.isEmpty(item.getCreatetime()) ? "无" : DateUtils.formatDate(Long.valueOf(item.getCreatetime()), "yyyy-MM-dd HH:mm:ss");
        helper.setGone(R.id.tv_create_time, true)
                .setText(R.id.tv_create_time, String.format("创建时间：%s", createtimeStr));

        // The star appears only for the exact string "1". Null or any other value hides it.
        if ("1".equals(item.getBusinessisfollow())) {
            helper.setGone(R.id.iv_customer_star, true);
        } else {
            helper.setGone(R.id.iv_customer_star, false);
        }
        if (selectionMode) {
            helper.setGone(R.id.iv_select, true);
        } else {
            helper.setGone(R.id.iv_select, false);
        }
        // Listeners are registered even when the select box is hidden.
        helper.addOnClickListener(R.id.iv_select);
        helper.addOnClickListener(R.id.content);
        FlowLayout fl_tags = helper.getView(R.id.fl_tags);
        // Chips are cleared first so a recycled row does not pile up tags from items it showed
        // before.
        fl_tags.removeAllViews();
        List<DMSCustomerTag> tagModels = item.getTagModels();
        if (tagModels != null && tagModels.size() != 0) {
            fl_tags.setVisibility(View.VISIBLE);
            for (DMSCustomerTag tagModel : tagModels) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // Each chip has a 10dp right margin and 4dp by 1dp padding. Three tags give three
                // chips that wrap inside the flow layout.
                margin.setMargins(0, 0, DensityUtils.dpToPx(mContext, 10), 0);
                textView.setLayoutParams(margin);
                textView.setPadding(DensityUtils.dpToPx(mContext, 4), DensityUtils.dpToPx(mContext, 1), DensityUtils.dpToPx(mContext, 4), DensityUtils.dpToPx(mContext, 1));
                textView.setTextColor(mContext.getResources().getColor(R.color.red_FF2A00));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setBackgroundResource(R.drawable.shape_cust_tag);
                textView.setText(tagModel.getTagName());
                fl_tags.addView(textView);
            }
        } else {
            // A null or empty tag list hides the whole tag area.
            fl_tags.setVisibility(View.GONE);
        }

    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

}
