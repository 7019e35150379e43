/*
 * Binds a customer activity record as an avatar, a title of user name plus time, and a content
 * line built from the visit mode. The visit type chooses both which timestamp is shown and which
 * content template is used, and it controls the plan icon.
 */
package com.altebex.yiyuntong.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisDynamic;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.utils.ImageUtils;
import com.altebex.yiyuntong.utils.date.DateUtils;

import java.util.List;

public class DTCustDynamicAdapter extends BaseQuickAdapter<DisDynamic, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, DisDynamic item) {
        bindItem(helper, item);
    }

    public DTCustDynamicAdapter(int layoutResId) {
        super(layoutResId);
    }

    public DTCustDynamicAdapter(int layoutResId, @Nullable List<DisDynamic> data) {
        super(layoutResId, data);
    }

    protected void bindItem(BaseViewHolder helper, DisDynamic item) {
        ImageView iv_userhead = helper.getView(R.id.iv_userhead);
        TextView usericon_tv = helper.getView(R.id.usericon_tv);
        ImageUtils.showAvatarWithHttpCheck(mContext, item.getIcon(), item.getUsername(), iv_userhead, usericon_tv);

        //普通类型的动态取拜访时间，计划类型取计划时间
        ImageView iv_plan = helper.getView(R.id.iv_plan);
        // Hidden on every bind so a recycled row does not keep the icon from an earlier plan item.
        iv_plan.setVisibility(View.GONE);
        // These defaults remain when visittype is neither Normal nor Plan. Such rows show only the
        // bare visit mode and the formatted value of time 0.
        String customerTimeStr = "%s";
        long customerTimeLong = 0;
        Integer visttype = item.getVisittype();
        // A null visit type is treated as a normal visit.
        if (visttype == null || visttype.intValue() == CRMCustomerData.DynamicType.Normal.value) {
            customerTimeLong = item.getVisittime();
            // For example, visit mode 电话 gives 与客户进行了电话.
            customerTimeStr = "与客户进行了%s";
        } else if (item.getVisittype().intValue() == CRMCustomerData.DynamicType.Plan.value) {
            customerTimeLong = item.getPlantime();
            customerTimeStr = "计划：%s";
            iv_plan.setVisibility(View.VISIBLE);
        }
        String visitmode = item.getVisitmode();
        // Without this, String.format would print the word "null" into the content line.
        if (visitmode == null) {
            visitmode = "";
        }
        helper.setText(R.id.tv_dynamic_content, String.format(customerTimeStr, visitmode));
        helper.setText(R.id.tv_dynamic_title, String.format("%s %s",
                item.getUsername(), DateUtils.formatDateTime(customerTimeLong)));
    }
}
