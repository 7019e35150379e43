/*
 * Lists companies, binding each entry's name into tv_company. The constructor takes only a layout,
 * and every entry must be a Company because convert casts to it.
 */
package com.altebex.yiyuntong.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.main.colleague.BaseCompatAdapter;
import com.altebex.yiyuntong.model.Company;

public class SubCorporationAdapter extends BaseCompatAdapter {

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        Company company= (Company) o;
        bindCompany(helper, company);
    }

    public SubCorporationAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindCompany(BaseViewHolder holder,Company company){
        holder.setText(R.id.tv_company,company.getName());
    }
}
