/*
 * Binds service-order search results into list rows. The search keyword is highlighted in the
 * customer name and the order number, and each order's progress is shown as a step indicator with
 * a status label.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.serviceorder;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.apply.crm_new.salesorder.SalesOrderHelper;
import com.altebex.yiyuntong.model.ServiceOrder;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.ScheduleIndicator;

import java.util.List;

public class ServiceOrderSearchAdapter extends BaseQuickAdapter {

    private String keyword;
    /**
     * Total number of service-order steps, read once from the session's CRM data when the adapter
     * is built, so every row uses that value even if the session changes later.
     */
    private int stepCount;

    public ServiceOrderSearchAdapter(int layoutResId, @Nullable List<ServiceOrder> data, String keyword) {
        super(layoutResId, data);
        this.keyword = keyword;
        stepCount = UserSession.getInstance().getCrmData().getServiceOrderStep();
    }

    /**
     * Items arrive untyped from the raw BaseQuickAdapter, so each one is cast to ServiceOrder, and
     * any other item type fails at this cast.
     */
    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (ServiceOrder) item);
    }

    protected void bindItem(BaseViewHolder holder, ServiceOrder item) {
        holder.setText(R.id.tv_order_price, "合同金额：" + item.getOrderPrice());

        holder.setText(R.id.tv_company, CommonUtils.highlightText(mContext.getResources().getColor(R.color.yellow_F3AD43),
                item.getCustomerName(), keyword));

        holder.setText(R.id.tv_order_number, CommonUtils.highlightText(mContext.getResources().getColor(R.color.yellow_F3AD43),
                "合同编号：" + item.getOrderNo(), keyword));

        ScheduleIndicator indicator = (ScheduleIndicator) holder.getView(R.id.si_schedule);
        TextView statusView = (TextView) holder.getView(R.id.tv_order_status);

        indicator.setTotalPage(stepCount);
        // The current step comes from SalesOrderHelper.getEffectiveStep, measured against the same
        // stepCount that sets the indicator total.
        indicator.setCurrentPage(SalesOrderHelper.getEffectiveStep(item, stepCount));
        SalesOrderHelper.setStatusView(mContext, item, stepCount, statusView);
    }
}
