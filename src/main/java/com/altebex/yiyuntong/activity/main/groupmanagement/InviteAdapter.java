/*
 * Binds Company search results into rows showing icon, name, creator and member count, and
 * forwards an invite tap on a row to the InviteListener with that row's company.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;

import java.util.List;

public class InviteAdapter extends BaseQuickAdapter {

     /**
      * Package-private, so only code in this package can supply it.
      */
     interface InviteListener {
        void onInvite(Company company);
    }

    public InviteAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    private InviteListener inviteListener;

    public void setInviteListener(InviteListener inviteListener) {
        this.inviteListener = inviteListener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // Items are untyped; each must be a Company or this cast throws.
        bindCompany(baseViewHolder, (Company) o);
    }

    protected void bindCompany(BaseViewHolder baseViewHolder, Company company) {
        final ImageView iconView = baseViewHolder.getView(R.id.iv_icon);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_company_icon)
                .error(R.drawable.ic_company_icon);
        Glide.with(this.mContext).load(company.getCompanyicon()).apply(options).into(iconView);
        baseViewHolder.setText(R.id.tv_company_name, company.getName());
        baseViewHolder.setText(R.id.tv_creator, String.format("创建人：%s", company.getUsername()));
        baseViewHolder.setText(R.id.tv_nop, String.format("%s人", String.valueOf(company.getNum())));

        // The invite click is attached only when a listener exists at bind time; without one, this
        // adapter gives the button no handler.
        if (inviteListener != null) {
            baseViewHolder.getView(R.id.v_invite).setOnClickListener(v -> onInviteClick(company, v));
        }
    }

    private void onInviteClick(Company company, View v) {
        // There is no null check here because the click is attached only when the listener was
        // set.
        inviteListener.onInvite(company);
    }
}
