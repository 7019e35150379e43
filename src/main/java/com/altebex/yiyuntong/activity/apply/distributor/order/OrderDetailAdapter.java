/*
 * Renders each order detail as a titled card whose body is a column of label/value rows built in
 * code rather than from XML. convert hands each item to fillDetailItem, which clears the card's
 * row container and adds four rows through createDetailRow; each row is a horizontal LinearLayout
 * holding a fixed-width gray label and a gray value.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSOrderDetail;

import java.util.List;

public class OrderDetailAdapter extends BaseQuickAdapter<DMSOrderDetail, BaseViewHolder> {

    public OrderDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    public OrderDetailAdapter(int layoutResId, @Nullable List<DMSOrderDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DMSOrderDetail item) {
        fillDetailItem(helper, item);
    }

    protected void fillDetailItem(BaseViewHolder helper, DMSOrderDetail item){
        // The number is the holder's layout position plus one, so the item at position 0 is titled
        // "订单明细(1)".
        helper.setText(R.id.tv_title, "订单明细(" + (helper.getLayoutPosition()+1) + ")");
        LinearLayout listSon = helper.getView(R.id.ll_detail_list);
        // Holders are recycled, so the container is emptied before refilling; without this every
        // rebind would append another four rows to the old ones.
        listSon.removeAllViews();
        listSon.addView(createDetailRow("产品", item.getProductname()));
        listSon.addView(createDetailRow("版本/PL", item.getProductpl()));
        listSon.addView(createDetailRow("平台用户数", String.valueOf(item.getPeoplenum())));
        listSon.addView(createDetailRow("合同金额", String.valueOf(item.getContractmoney())));
    }

    private View createDetailRow(String name, String value){
        LinearLayout detailLayout = new LinearLayout(mContext);
        detailLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView detailName = new TextView(mContext);
        detailName.setTextColor(mContext.getResources().getColor(R.color.gray_969696));
        detailName.setGravity(Gravity.LEFT);
        // Setting the label width to five ems makes the values of all rows start at the same
        // horizontal offset, forming a column.
        detailName.setEms(5);
        detailName.setText(name);

        TextView detailVal = new TextView(mContext);
        detailVal.setTextColor(mContext.getResources().getColor(R.color.gray_969696));
        detailVal.setText(value);

        detailLayout.addView(detailName);
        detailLayout.addView(detailVal);
        // A 2dp top padding, converted to pixels for the screen density, separates consecutive
        // rows.
        detailLayout.setPadding(0, DensityUtils.dip2px(mContext, 2.0F), 0, 0);
        return detailLayout;
    }
}
