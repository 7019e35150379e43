/*
 * Binds a search result order to the same row layout as the order list, with the keyword
 * highlighted in the customer name. The progress indicator is set from OrderUtils as in the list
 * adapter, but the status label always gets the same green text and background, whatever the
 * state.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.utils.CommonUtils;
import com.altebex.yiyuntong.widget.ScheduleIndicator;

import java.util.List;

public class OrderSearchAdapter extends BaseCompatAdapter<DMSOrder, BaseViewHolder> {

    private String keyword;
    private int totalPage;

    public OrderSearchAdapter(int layoutResId, @Nullable List<DMSOrder> data, String keyword) {
        super(layoutResId, data);
        // Fixed at construction; there is no setter, so this keyword is highlighted for the
        // adapter's whole life.
        this.keyword = keyword;
        totalPage = OrderUtils.orderStates.length - 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, DMSOrder item) {
        fillSearchItem(helper, item);
    }

    protected void fillSearchItem(BaseViewHolder helper, DMSOrder order) {
        // Colors occurrences of the keyword inside the customer name with the yellow color
        // resource.
        helper.setText(R.id.tv_company, CommonUtils.highlightText(mContext.getResources().getColor(R.color.yellow_F3AD43),
                order.getCustname(), keyword));
        helper.setText(R.id.tv_order_number, "合同编号：" + order.getContractno());
        helper.setText(R.id.tv_order_price, "合同金额：" + order.getMoney());
        ScheduleIndicator indicator = helper.getView(R.id.si_schedule);
        indicator.setTotalPage(totalPage);
        indicator.setCurrentPage(OrderUtils.indexOfState(order.getState()));
        TextView textStatus = helper.getView(R.id.tv_order_status);
        textStatus.setTextColor(mContext.getResources().getColor(R.color.green_13CE66));
        textStatus.setBackground(mContext.getResources().getDrawable(R.drawable.shape_order_status_other));
        // The raw state string is shown as the label text.
        textStatus.setText(order.getState());
    }
}
