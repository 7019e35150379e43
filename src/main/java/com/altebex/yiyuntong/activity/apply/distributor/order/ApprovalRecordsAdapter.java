/*
 * Binds approval records to rows showing an initials avatar, the creator name, the formatted time
 * and the opinion. Every row gets a gray frame except the last one. The last row's frame colour
 * comes from comparing the record's state with the order's current state.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSApprovalRecord;
import com.altebex.yiyuntong.model.DMSOrder;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class ApprovalRecordsAdapter extends BaseQuickAdapter<DMSApprovalRecord, BaseViewHolder> {
    /**
     * The order whose current state the last record is compared against; it must be non-null
     * whenever the last row binds.
     */
    private DMSOrder order;
    public ApprovalRecordsAdapter(int layoutResId, @Nullable List<DMSApprovalRecord> data, DMSOrder order) {
        super(layoutResId, data);
        this.order = order;
    }

    @Override
    protected void convert(BaseViewHolder helper, DMSApprovalRecord item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder helper, DMSApprovalRecord record) {
        ImageUtils.setInitialsAvatar((TextView) helper.getView(R.id.tv_user_icon), record.getCreatename(), false);
        helper.setText(R.id.tv_principal, record.getCreatename());
        // The position text is always cleared, so a recycled row never keeps old text.
        helper.setText(R.id.tv_position, "");
        helper.setText(R.id.tv_approve_date, DateUtils.formatTime(record.getCreatetime(), "yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.tv_opinion, record.getOpinion());
        View container = helper.getView(R.id.v_container);
        // Only the last data row is coloured by state; all earlier rows stay gray.
        if (helper.getLayoutPosition() == getData().size() - 1) {
            int stateInt = OrderUtils.indexOfState(order.getState());
            int recordInt = OrderUtils.indexOfState(record.getState());
            // An exact state match is checked first and gives blue. Otherwise the indexes from
            // OrderUtils.indexOfState decide: order index 2 with record index 4 gives red, and
            // order index 4 with record index 2 gives green.
            if (record.getState().equals(order.getState())) {
                container.setBackgroundResource(R.drawable.shape_whitea_blueb_cor);
            } else if (stateInt < recordInt) {
                //记录阶段在订单当前阶段之后时显示红色
                container.setBackgroundResource(R.drawable.shape_whitea_redb_cor);
            } else { //正常是绿的
                container.setBackgroundResource(R.drawable.shape_whitea_greenb_cor);
            }
        } else {
            container.setBackgroundResource(R.drawable.shape_whitea_grayb_cor);
        }
    }
}
