/*
 * Renders CRM visit activity rows: a visit-method label, the company name, the formatted visit
 * time, and a date badge.
 */
package com.altebex.yiyuntong.adapter;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class DynamicUpdateAdapter extends BaseCompatAdapter<CrmDynamicBean, BaseViewHolder> {

    public DynamicUpdateAdapter(int layoutResId, @Nullable List<CrmDynamicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CrmDynamicBean item) {
        bindDynamic(helper,item);
    }

    protected void bindDynamic(BaseViewHolder helper, CrmDynamicBean item) {
        Integer visitType = item.getVisitType();
        String visitWay;
        // The null check must come first, because unboxing a null Integer in the comparison would
        // throw. Location-type visits show the fixed label "外访签到"; every other type shows the
        // item's own visit way.
        if (visitType != null && visitType == CRMCustomerData.DynamicType.Location.value){
            visitWay = "外访签到";
        }else {
            visitWay = item.getVisitWay();
        }
        helper.setText(R.id.tv_visit_way, visitWay);
        helper.setText(R.id.tv_dynamic_content, item.getCompanyname());
        // The pattern yields year-month-day followed by 24-hour hour:minute.
        helper.setText(R.id.tv_visit_time, DateUtils.formatDate(item.getVisitTime(), "yyyy-MM-dd HH:mm"));

        TextView icon = helper.getView(R.id.tv_dynamic_icon);
        // The same visit time also drives the badge text view through ImageUtils.setDateIcon.
        ImageUtils.setDateIcon(icon,item.getVisitTime());
    }
}
