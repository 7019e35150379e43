/*
 * Binds company search results to rows and highlights the keyword in the company name in red. The
 * last column depends on the customer given at construction. With no customer, or a customer with
 * no id, it shows a tappable "选择" that passes the company to the CustomerChooseListener. Otherwise
 * it shows the company's user name, or "公海" when that name is null. setKeyword does not refresh
 * rows, so rows already bound keep the old highlight until they are rebound.
 */
package com.altebex.yiyuntong.adapter.crm;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerData;
import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.altebex.yiyuntong.utils.CommonUtils;

/*
* 搜索客户列表
* */
public class CrmCheckCustomerAdapter extends BaseQuickAdapter<CrmCompanyInfoData, BaseViewHolder> {
    /**
     * Fixed at construction, this value picks the same attribution mode for every row.
     */
    private CRMCustomerData customer;
    /**
     * This stays null until setKeyword is called, and is passed as is to highlightText.
     */
    private String keyword;
    private CustomerChooseListener chooseListener;


    public CrmCheckCustomerAdapter(int layoutResId, CRMCustomerData customer) {
        super(layoutResId);
        this.customer = customer;
    }

    public void setChooseListener(CustomerChooseListener chooseListener) {
        this.chooseListener = chooseListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CrmCompanyInfoData item) {
        bindCompany(helper, item);
    }

    protected void bindCompany(BaseViewHolder helper, CrmCompanyInfoData item) {
        helper.setText(R.id.tv_crm_company_name, CommonUtils.highlightText(mContext.getResources().getColor(R.color.red_FF2A00), item.getName(), keyword));
        helper.setText(R.id.tv_crm_company_province, item.getBase());
        helper.setText(R.id.tv_crm_legal_representative, item.getLegalPersonName());
        helper.setText(R.id.tv_crm_registered_capital, item.getRegCapital());
        try {
            // Keeps only the text before the first space, so "2015-06-01 00:00:00" becomes
            // "2015-06-01". A null time throws, is caught, and the date is cleared.
            helper.setText(R.id.tv_crm_date_of_establishment, item.getEstiblishTime().split(" ")[0]);
        } catch (Exception e) {
            e.printStackTrace();
            helper.setText(R.id.tv_crm_date_of_establishment, "");
        }
        if (customer == null || customer.getId() == null) {
            // The text and the keyword are the same string, so the whole label is highlighted in
            // blue.
            helper.setText(R.id.tv_crm_attribution, CommonUtils.highlightText(mContext.getResources().getColor(R.color.mail_blue_text), "选择", "选择"));
            helper.getView(R.id.tv_crm_attribution).setOnClickListener(v -> onChooseClick(item, v));
        } else {
            if (item.getUserName() == null) {
                helper.setText(R.id.tv_crm_attribution, "公海");
            } else {
                helper.setText(R.id.tv_crm_attribution, item.getUserName());
            }
        }
    }

    private void onChooseClick(CrmCompanyInfoData item, View view) {
        // Taps do nothing until a listener has been set.
        if (chooseListener != null) {
            chooseListener.onChoose(item);
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface CustomerChooseListener {
        void onChoose(CrmCompanyInfoData item);
    }
}
