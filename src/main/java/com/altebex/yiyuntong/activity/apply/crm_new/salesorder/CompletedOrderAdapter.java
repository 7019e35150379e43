/*
 * Binds orders to rows that show the customer, contract number, amount, a step progress indicator
 * and a status label. The step total and the last step are read once when the adapter is created.
 * Every row shares them, so every label shows the last step's name in the finished style.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.model.crm_new.SalesOrderStep;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.widget.ScheduleIndicator;

import java.util.List;

public class CompletedOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * The total step count comes from the session's CRM data and is fixed when the adapter is
     * constructed, so later session changes are not seen here.
     */
    private int totalSteps = UserSession.getInstance().getCrmData().getSalesOrderStep();

    private SalesOrderStep orderStep = SalesOrderHelper.getLastStep();

    public CompletedOrderAdapter(@LayoutRes int layoutResId, @Nullable List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Order order) {
        bindOrder(holder, order);
    }

    protected void bindOrder(BaseViewHolder holder, Order order) {
        /*客户名称*/
        holder.setText(R.id.tv_company, order.getCustomerName());
        /*订单号*/
        holder.setText(R.id.tv_order_number, "合同编号：" + order.getOrderNo());
        /*订单价格*/
        holder.setText(R.id.tv_order_price, "合同金额：" + order.getOrderPrice());
        ScheduleIndicator indicator = holder.getView(R.id.si_schedule);
        TextView orderStatus = holder.getView(R.id.tv_order_status);

        indicator.setTotalPage(totalSteps);
        // The current indicator page comes from SalesOrderHelper, using the order and the shared
        // step total.
        indicator.setCurrentPage(SalesOrderHelper.getEffectiveStep(order, totalSteps));


        orderStatus.setTextColor(mContext.getResources().getColor(R.color.gray_BEBEBE));
        orderStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_status_finish));
        orderStatus.setText(orderStep.getOpName());
    }


}
