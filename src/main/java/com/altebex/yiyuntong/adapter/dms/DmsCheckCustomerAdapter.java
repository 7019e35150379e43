/*
 * Binds company search results into list rows: convert casts each item to DmsCompanyInfoData, then
 * bindCompany fills the name, province, legal person, capital, founding date and an attribution
 * label. The name is highlighted in red against the keyword, which setKeyword must supply before
 * binding. The attribution view is registered as a child click target, so the hosting list can
 * react when it is tapped.
 */
package com.altebex.yiyuntong.adapter.dms;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.utils.CommonUtils;

public class DmsCheckCustomerAdapter extends BaseQuickAdapter {

    /**
     * When this is null or has no id, every row shows a select prompt instead of the owning user.
     */
    private DisCustListItem listItem;

    private String keyword;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCompany(helper, (DmsCompanyInfoData) item);
    }

    public DmsCheckCustomerAdapter(int layoutResId, DisCustListItem listItem) {
        super(layoutResId);
        this.listItem = listItem;
    }

    protected void bindCompany(BaseViewHolder helper, DmsCompanyInfoData companyInfo) {
        // Strips em highlight tags from the server name, so "<em>ab</em>c" becomes "abc" before
        // the highlight is redone locally against keyword.
        String name = companyInfo.getName().replaceAll("</?em>", "");
        helper.setText(R.id.tv_crm_company_name, CommonUtils.highlightText(mContext.getResources().getColor(R.color.red_FF2A00), name, keyword));
        helper.setText(R.id.tv_crm_company_province, companyInfo.getBase());
        helper.setText(R.id.tv_crm_legal_representative, companyInfo.getLegalPersonName());
        helper.setText(R.id.tv_crm_registered_capital, companyInfo.getRegCapital());
        try {
            // Keeps only the text before the first space; a null time throws here and falls
            // through to an empty label.
            String estiblishTime = companyInfo.getEstiblishTime().split(" ")[0];
            helper.setText(R.id.tv_crm_date_of_establishment, estiblishTime);
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_crm_date_of_establishment, "");
        }
        if (listItem == null || listItem.getId() == null) {
            //如果是 选择使用者 就直接展示一个 "选择"就可以
            helper.setText(R.id.tv_crm_attribution, CommonUtils.highlightText(mContext.getResources().getColor(R.color.mail_blue_text), "选择", "选择"));
        } else {
            //具有业务员姓名就直接显示业务员姓名,否在就是公海
            if (companyInfo.getUserName() == null) {
                helper.setText(R.id.tv_crm_attribution, "公海");
            } else {
                helper.setText(R.id.tv_crm_attribution, companyInfo.getUserName());
            }
        }
        helper.addOnClickListener(new int[]{R.id.tv_crm_attribution});
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
