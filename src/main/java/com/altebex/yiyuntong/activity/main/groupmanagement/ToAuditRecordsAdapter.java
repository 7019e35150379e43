/*
 * Shows each company that is waiting for review by name, with agree and reject views that pass
 * that row's Company to an OnAuditClickListener. Click handlers are attached only while a row
 * binds. The listener must therefore be set before rows are drawn.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;

public class ToAuditRecordsAdapter extends BaseQuickAdapter<Company, BaseViewHolder> {

    private OnAuditClickListener listener;

    public ToAuditRecordsAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Company item) {
        renderCompany(holder, item);
    }

    public void setListener(OnAuditClickListener listener) {
        this.listener = listener;
    }

    protected void renderCompany(BaseViewHolder holder, Company company) {
        holder.setText(R.id.tv_company_name, company.getName());

        // If the listener is null when a row binds, that row gets no click handlers, and setting
        // the listener later does not change it until it binds again.
        if (listener != null) {
            holder.getView(R.id.v_agree).setOnClickListener(v -> onAgreeClicked(company, v));
            holder.getView(R.id.v_reject).setOnClickListener(v -> onRejectClicked(company, v));
        }
    }

    private void onAgreeClicked(Company company, View view) {
        listener.onAgree(company);
    }

    private void onRejectClicked(Company company, View view) {
        listener.onReject(company);
    }


    /**
     * This package-private callback gets the Company of the row whose agree or reject view was
     * tapped.
     */
    interface OnAuditClickListener {
        void onAgree(Company company);

        void onReject(Company company);
    }
}
