/*
 * Binds each SynergyBean record into a list row showing the name, the company with an "@" prefix,
 * an optional post, a state label and the avatar. Each row also has resend and delete controls,
 * and their clicks are forwarded to an OperationListener by adapter position. Resend is shown only
 * while the apply state is 0, while delete is wired on every row. The position is read inside the
 * click handler rather than at bind time, so it reflects rows that moved after binding.
 */
package com.altebex.yiyuntong.activity.addressbook;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.utils.ImageUtils;

import java.util.List;

public class SynergyContactRecordAdapter extends BaseQuickAdapter<SynergyBean, BaseViewHolder> {

    /**
     * Callbacks get the clicked row's adapter position, not the item, so the host must map the
     * position back to its own data.
     */
    interface OperationListener {
        void onResend(int position);

        void onDelete(int position);
    }

    /**
     * Stays null until setListener is called, and clicks on resend and delete are ignored while it
     * is null.
     */
    private OperationListener listener;

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    public SynergyContactRecordAdapter(int layoutResId, @Nullable List<SynergyBean> data) {
        super(layoutResId, data);
    }

    public SynergyContactRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SynergyBean item) {
        bindRecord(helper, item);
    }

    protected void bindRecord(BaseViewHolder holder, SynergyBean synergy) {
        final ContactData contact = synergy.getContactData();
        final SynergyApply apply = synergy.getSynergyApply();

        holder.setText(R.id.tv_name, contact.getUsername());
        holder.setText(R.id.tv_company, "@" + synergy.getCompanyabb());

        TextView postView = holder.getView(R.id.tv_post);
        View resendView = holder.getView(R.id.v_resend);

        // state 0: not yet handled, so the request can be sent again
        if (apply.getState() == 0) {
            resendView.setVisibility(View.VISIBLE);
            resendView.setOnClickListener(v -> onResendClick(holder, v));
        } else {
            // Holders are recycled, so this branch must hide the view again. Without it, a row
            // reused from a state-0 record would keep showing resend.
            resendView.setVisibility(View.GONE);
        }

        // A null or empty post name hides the post view. The visible branch is needed for the same
        // recycling reason.
        if (TextUtils.isEmpty(contact.getPostName())) {
            postView.setVisibility(View.GONE);
        } else {
            postView.setVisibility(View.VISIBLE);
            postView.setText(contact.getPostName());
        }

        holder.setText(R.id.tv_state, getStateText(apply.getState()));

        ImageView avatar = holder.getView(R.id.iv_userhead);
        TextView avatarText = holder.getView(R.id.usericon_tv);
        ImageUtils.showAvatar(mContext, contact.getUserPhoto(), contact.getUsername(), avatar, avatarText);

        holder.getView(R.id.v_delete).setOnClickListener(v -> onDeleteClick(holder, v));
    }

    private void onResendClick(BaseViewHolder holder, View view) {
        if (listener != null) {
            listener.onResend(holder.getAdapterPosition());
        }
    }

    private void onDeleteClick(BaseViewHolder holder, View view) {
        if (listener != null) {
            listener.onDelete(holder.getAdapterPosition());
        }
    }

    /**
     * Maps 0, 1 and 2 to fixed labels, and any other value returns an empty string. For example,
     * state 5 leaves tv_state blank instead of failing.
     */
    private String getStateText(int state) {
        switch (state) {
            case 0:
                return "未处理";
            case 1:
                return "已添加";
            case 2:
                return "已拒绝";
            default:
                return "";
        }
    }
}
