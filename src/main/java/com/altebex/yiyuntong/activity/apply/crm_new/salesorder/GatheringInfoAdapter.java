/*
 * Binds each collection record to a row showing the payee's avatar and name, the approval state
 * label in its colour, the fund with the amount, and the payment time. The state label and colour
 * come from SalesOrderHelper.statusFromCode.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.salesorder;

import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.config.IntentConstants;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class GatheringInfoAdapter extends BaseQuickAdapter<GatheringInfo, BaseViewHolder> {

    public GatheringInfoAdapter(int layoutResId, @Nullable List<GatheringInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GatheringInfo item) {
        this.bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, GatheringInfo info) {
        // Any failure in the contact lookup or the avatar call is printed and skipped, so the
        // row's text fields are still filled.
        try {
            // The payee id is lower-cased before the lookup, so mixed-case ids still match stored
            // contacts.
            ContactData contact = ContactRepository.getContactByUserid(info.getPayeeUserId().toLowerCase());
            ImageUtils.showAvatar(mContext, contact.getUserphoto(), contact.getUsername(), helper.getView(R.id.iv_user_icon), helper.getView(R.id.tv_user_icon));
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setText(R.id.tv_payee, info.getUsername());
        IntentConstants.ApproveStatus status = SalesOrderHelper.statusFromCode(info.getStatus());
        TextView stateView = helper.getView(R.id.tv_state);
        stateView.setText(status.label);
        stateView.setTextColor(this.mContext.getResources().getColor(status.colorRes));
        // The fund name, a fixed label and the money value are joined with no separator or number
        // formatting.
        helper.setText(R.id.tv_gathering_info, info.getFund() + "收款" + info.getMoney());
        // The payment time is cast to long and shown with seconds precision.
        helper.setText(R.id.tv_approve_date, DateUtils.formatDate((long) info.getPaymentTime(), "yyyy-MM-dd HH:mm:ss"));
    }
}
