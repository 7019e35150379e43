/*
 * Binds one search-result row: the contract price, the customer name and order number with the
 * keyword highlighted in yellow, a step progress indicator, and the status badge. The
 * three-argument constructor reads the step total from UserSession. The single-argument one leaves
 * salesOrderStep at 0 and keyword null.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.ScheduleIndicator;

import java.util.List;

public class SalesOrderSearchAdapter<T extends Order> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Total number of steps in the sales order flow, used both as the indicator's page count and
     * as the last step for status styling.
     */
    private int salesOrderStep;
    private String keyword;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, T o) {
        bindOrder(baseViewHolder,o);
    }

    public SalesOrderSearchAdapter(@LayoutRes int layoutResId, @Nullable List<T> data,String keyword) {
        super(layoutResId, data);
        this.salesOrderStep= UserSession.getInstance().getCrmData().getSalesOrderStep();
        this.keyword=keyword;
    }

    public SalesOrderSearchAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    protected void bindOrder(BaseViewHolder helper, T item){
        helper.setText(R.id.tv_order_price,"合同金额："+item.getOrderPrice());
        helper.setText(R.id.tv_company, CommonUtils.highlightText(mContext.getResources().getColor(R.color.yellow_F3AD43),item.getCustomerName(),keyword));
        helper.setText(R.id.tv_order_number,CommonUtils.highlightText(mContext.getResources().getColor(R.color.yellow_F3AD43),"合同编号："+item.getOrderNo(),keyword));
        ScheduleIndicator indicator=helper.getView(R.id.si_schedule);
        TextView statusView=helper.getView(R.id.tv_order_status);
        // The current page is the effective step, so an opStep of 9999 shows the indicator as
        // full. For example, with 4 steps the indicator shows 4 of 4.
        indicator.setTotalPage(salesOrderStep);
        indicator.setCurrentPage(SalesOrderHelper.getEffectiveStep(item,salesOrderStep));
        // The same step total drives the badge, so a row at its last step turns gray only once its
        // order is completed.
        SalesOrderHelper.setStatusView(mContext,item,salesOrderStep,statusView);

    }
}
