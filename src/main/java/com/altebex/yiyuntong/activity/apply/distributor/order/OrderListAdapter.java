/*
 * Binds each order in the order list to a row with customer name, contract number, amount, a
 * progress indicator and a status label. The indicator's page count and current page come from the
 * OrderUtils.orderStates table, and the status label's styling is left to
 * OrderUtils.applyStatusStyle.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.widget.ScheduleIndicator;

import java.util.List;

public class OrderListAdapter extends BaseCompatAdapter<DMSOrder, BaseViewHolder> {

    private int totalPage;

    public OrderListAdapter(int layoutResId, @Nullable List<DMSOrder> data) {
        super(layoutResId, data);
        // One less than the number of states, so five states give four pages; computed once here
        // and reused for every row.
        totalPage = OrderUtils.orderStates.length - 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, DMSOrder item) {
        fillOrderItem(helper, item);
    }

    protected void fillOrderItem(BaseViewHolder helper, DMSOrder order) {
        helper.setText(R.id.tv_company, order.getCustname());
        helper.setText(R.id.tv_order_number, "合同编号：" + order.getContractno());
        helper.setText(R.id.tv_order_price, "合同金额：" + order.getMoney());
        ScheduleIndicator indicator = helper.getView(R.id.si_schedule);
        indicator.setTotalPage(totalPage);
        // The current page is the index of the order's state within OrderUtils.orderStates.
        indicator.setCurrentPage(OrderUtils.indexOfState(order.getState()));
        TextView textStatus = helper.getView(R.id.tv_order_status);
        OrderUtils.applyStatusStyle(mContext, order, textStatus);
    }
}
