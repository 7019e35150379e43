/*
 * Binds each application into a row with the name, an optional "@company", an optional post, the
 * avatar and a state area. A pending application (state 0) shows the operate control, which passes
 * the whole SynergyBean to the ClickListener. States 1 and 2 hide the control and show a fixed
 * label instead.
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

public class SynergyRelationshipAdapter extends BaseQuickAdapter<SynergyBean, BaseViewHolder> {
    public interface ClickListener {
        void onClick(SynergyBean synergy);
    }

    /**
     * Null until setListener is called, and operate taps are ignored while it is null.
     */
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    public SynergyRelationshipAdapter(int layoutResId, @Nullable List<SynergyBean> data) {
        super(layoutResId, data);
    }

    public SynergyRelationshipAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SynergyBean item) {
        bindApply(helper, item);
    }

    protected void bindApply(BaseViewHolder holder, SynergyBean apply) {
        final ContactData contact = apply.getContactData();
        final SynergyApply synergyApply = apply.getSynergyApply();

        holder.setText(R.id.tv_name, contact.getUsername());
        // The else branch writes an empty string so that a recycled row does not keep the previous
        // row's company.
        if (!TextUtils.isEmpty(apply.getCompany())) {
            holder.setText(R.id.tv_company, "@" + apply.getCompany());
        } else {
            holder.setText(R.id.tv_company, "");
        }

        TextView postView = holder.getView(R.id.tv_post);
        // Both branches set the visibility, so a recycled row whose post was hidden becomes
        // visible again when this contact has a post.
        if (TextUtils.isEmpty(contact.getPostName())) {
            postView.setVisibility(View.GONE);
        } else {
            postView.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_post, contact.getPostName());
        }

        TextView stateView = holder.getView(R.id.tv_state);
        View operationView = holder.getView(R.id.v_operate);
        // 0: pending, 1: added, 2: rejected
        switch (synergyApply.getState()) {
            case 0:
                operationView.setVisibility(View.VISIBLE);
                // The lambda captures this row's SynergyBean, so the listener gets the item itself
                // rather than a position.
                operationView.setOnClickListener(v -> onOperateClick(apply, v));
                stateView.setVisibility(View.GONE);
                break;
            case 1:
                operationView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("已添加");
                break;
            case 2:
                operationView.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                stateView.setText("已拒绝");
                break;
        }

        ImageView avatar = holder.getView(R.id.iv_userhead);
        TextView avatarText = holder.getView(R.id.usericon_tv);
        ImageUtils.showAvatar(mContext, contact.getUserPhoto(), contact.getUsername(), avatar, avatarText);
    }

    private void onOperateClick(SynergyBean apply, View view) {
        if (listener != null) {
            listener.onClick(apply);
        }
    }
}
