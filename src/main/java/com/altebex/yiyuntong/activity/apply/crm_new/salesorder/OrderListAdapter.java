/*
 * Binds each Order in a list row: customer, contract number, price, a step indicator and a status
 * label. The indicator and the label come from SalesOrderHelper, using the number of sales-order
 * steps configured in the user session.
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
import com.altebex.yiyuntong.widget.ScheduleIndicator;

import java.util.List;

/**
 * <pre>
 *     desc   : 订单类表适配器
 * </pre>
 */
public class OrderListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * Read once from the session when the adapter is created. Every row shares this value, and a
     * later change in the session is not picked up.
     */
    private int salesOrderStep = UserSession.getInstance().getCrmData().getSalesOrderStep();

    public OrderListAdapter(int layoutResId) {
        super(layoutResId);
    }

    public OrderListAdapter(@LayoutRes int layoutResId, @Nullable List<Order> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        bindOrder(helper, item);
    }

    /**
     * 绑定订单
     */
    protected void bindOrder(BaseViewHolder holder, Order order) {
        holder.setText(R.id.tv_company, order.getCustomerName());
        holder.setText(R.id.tv_order_number, "合同编号：" + order.getOrderNo());
        holder.setText(R.id.tv_order_price, "合同金额：" + order.getOrderPrice());
        ScheduleIndicator indicator = (ScheduleIndicator) holder.getView(R.id.si_schedule);
        TextView statusView = (TextView) holder.getView(R.id.tv_order_status);
        // The indicator's total is the configured step count, and its current page is the order's
        // effective step as computed by SalesOrderHelper against that count.
        indicator.setTotalPage(salesOrderStep);
        indicator.setCurrentPage(SalesOrderHelper.getEffectiveStep(order, salesOrderStep));
        // The status text and its look are set by SalesOrderHelper from the order and the same
        // step count.
        SalesOrderHelper.setStatusView(mContext, order, salesOrderStep, statusView);
    }
}
