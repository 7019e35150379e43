/*
 * Binds each OrderDetail to a card titled with its 1-based list position, filling it with four
 * label/value rows built in code: product, version, platform user count and contract money.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.OrderDetail;

import java.util.List;

/**
 * <pre>
 *     desc   : 订单详情适配器
 * </pre>
 */
public class OrderDetailAdapter extends BaseQuickAdapter<OrderDetail, BaseViewHolder> {
    public OrderDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    public OrderDetailAdapter(int layoutResId, @Nullable List<OrderDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetail item) {
        bindDetail(helper, item);
    }

    protected void bindDetail(BaseViewHolder holder, OrderDetail detail) {
        // The title uses the 0-based layout position plus one, so the first card reads "订单明细(1)".
        holder.setText(R.id.tv_title, "订单明细(" + (holder.getLayoutPosition() + 1) + ")");
        LinearLayout detailList = (LinearLayout) holder.getView(R.id.ll_detail_list);
        // Recycled holders still contain the rows from their previous item, so they are cleared
        // before the four new rows are added.
        detailList.removeAllViews();
        detailList.addView(createDetailRow("产品", detail.getProductName()));
        detailList.addView(createDetailRow("版本/PL", detail.getProductVersion()));
        // Numeric fields are shown through String.valueOf, so a float amount such as 1200 appears
        // as "1200.0".
        detailList.addView(createDetailRow("平台用户数", String.valueOf(detail.getUserCount())));
        detailList.addView(createDetailRow("合同金额", String.valueOf(detail.getStandardContractMoney())));
    }

    private View createDetailRow(String title, String value) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        TextView left = new TextView(mContext);
        left.setTextColor(mContext.getResources().getColor(R.color.gray_969696));
        left.setGravity(Gravity.LEFT);
        // A fixed label width of 5 ems keeps the values aligned across all rows.
        left.setEms(5);
        left.setText(title);
        TextView right = new TextView(mContext);
        right.setTextColor(mContext.getResources().getColor(R.color.gray_969696));
        right.setText(value);
        layout.addView(left);
        layout.addView(right);
        // Adds 2dp of top spacing between rows, converted to pixels for the current screen
        // density.
        layout.setPadding(0, DensityUtils.dp2px(mContext, 2.0F), 0, 0);
        return layout;
    }
}
