/*
 * Binds Company items in a draggable list: each row shows the icon, name, creator and member
 * count, and its operation button hands that row's company to the OperateListener.
 */
package com.altebex.yiyuntong.activity.main.groupmanagement;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;

import java.util.List;

/**
 * 集团管理
 */
public class GroupManagementAdapter extends BaseItemDraggableAdapter {

    public interface  OperateListener {
        void onOperate(Company company);
    }

    public GroupManagementAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    private OperateListener operateListener;

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        // The adapter is untyped, so every item must be a Company; anything else throws
        // ClassCastException here.
        bindCompany(baseViewHolder, (Company) o);
    }

    protected void bindCompany(BaseViewHolder baseViewHolder, Company company) {
        // The click listener is rebound on each bind, so a recycled row reports the company it now
        // shows.
        baseViewHolder.getView(R.id.v_operation).setOnClickListener(v -> onOperateClick(company, v));
        final ImageView iconView = baseViewHolder.getView(R.id.iv_company_icon);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_company_icon)
                .error(R.drawable.ic_company_icon);
        Glide.with(this.mContext).load(company.getCompanyicon()).apply(options).into(iconView);
        baseViewHolder.setText(R.id.tv_company_name, company.getName());
        baseViewHolder.setText(R.id.tv_creator, String.format("创建人：%s", company.getUsername()));
        // A member count of 12 shows as 12人.
        baseViewHolder.setText(R.id.tv_nop, String.format("%s人", String.valueOf(company.getNum())));
    }

    private void onOperateClick(Company company, View v) {
        // Without a listener, taps on the operation button do nothing.
        if (operateListener != null) {
            operateListener.onOperate(company);
        }
    }
}
