/*
 * Binds each DMSGatheringInfo to one list row: the creator's initials avatar and name, a line that
 * combines remark and amount, and the record time; convert only forwards to bindItem.
 */
package com.altebex.yiyuntong.activity.apply.distributor.order;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class GatheringInfoAdapter extends BaseQuickAdapter<DMSGatheringInfo, BaseViewHolder> {


    public GatheringInfoAdapter(int layoutResId, @Nullable List<DMSGatheringInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DMSGatheringInfo item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, DMSGatheringInfo gathering) {
        TextView tvUserIcon = holder.getView(R.id.tv_user_icon);
        ImageUtils.setInitialsAvatar(tvUserIcon, gathering.getCreateuser(), false);
        holder.setText(R.id.tv_payee,gathering.getCreateuser());

        TextView tvState=holder.getView(R.id.tv_state);
        // The state text is never filled, so it is set blank on every bind, including rows that
        // are reused.
        tvState.setText("");
        //收款信息(备注+金额)
        String info = gathering.getRemark() + "收款" + gathering.getMoney();
        holder.setText(R.id.tv_gathering_info,info);

        // Same yyyy-MM-dd HH:mm:ss form that the detail screen shows.
        holder.setText(R.id.tv_approve_date, DateUtils.formatDate(gathering.getTime(), "yyyy-MM-dd HH:mm:ss"));
    }
}
