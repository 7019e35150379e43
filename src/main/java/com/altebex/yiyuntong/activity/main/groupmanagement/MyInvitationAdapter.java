/*
 * Shows each Company in a list row as its name, its update time and a status label picked from its
 * integer state code. convert hands each row to renderCompany, which subclasses can override to
 * change how a row is drawn.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.sdk.util.DateUtils;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;

public class MyInvitationAdapter extends BaseQuickAdapter<Company, BaseViewHolder> {

    public MyInvitationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Company item) {
        renderCompany(holder, item);
    }

    protected void renderCompany(BaseViewHolder holder, Company company) {
        holder.setText(R.id.tv_company_name, company.getName());
        // The update time is shown to the minute and seconds are dropped.
        holder.setText(R.id.tv_date, DateUtils.format(company.getUpdatedate(), "yyyy-MM-dd HH:mm"));
        TextView tvState = holder.getView(R.id.tv_state);
        // Only codes 0 to 5 have a label; any other code matches no case, and the TextView keeps
        // whatever text it already had.
        switch (company.getState()) {
            case 0:
                tvState.setText("待审核");
                break;
            case 1:
                tvState.setText("已同意");
                break;
            case 2:
                tvState.setText("已拒绝");
                break;
            case 3:
                tvState.setText("待解除");
                break;
            case 4:
                tvState.setText("已解除");
                break;
            case 5:
                tvState.setText("已失效");
                break;
        }
    }
}
