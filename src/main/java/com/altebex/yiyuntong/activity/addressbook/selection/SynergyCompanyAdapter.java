/*
 * Single-layout list adapter that binds each Company's name into tv_company; every item must be a
 * Company.
 */
package com.altebex.yiyuntong.activity.addressbook.selection;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.Company;

import java.util.List;

public class SynergyCompanyAdapter extends BaseQuickAdapter {
    /**
     * Data can be given here or supplied later through replaceData.
     */
    public SynergyCompanyAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    public SynergyCompanyAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindCompany(helper, (Company) o);
    }

    protected void bindCompany(BaseViewHolder helper, Company item) {
        helper.setText(R.id.tv_company, item.getName());
    }
}
