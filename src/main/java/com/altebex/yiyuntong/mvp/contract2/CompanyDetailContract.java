/*
 * Roles for one company's details: the presenter and model both load or follow a company by a
 * boxed Long id, the model reporting through a callback, and the view shows the detail.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.Callback2;

public interface CompanyDetailContract {
    interface CompanyDetailView {
        void showCompanyDetail(CrmCompanyDetailData data);
    }

    interface CompanyDetailModel {
        void loadCompanyDetail(Long companyId, Callback2 callback);

        void followCompany(Long companyId, Callback2 callback);
    }

    abstract class CompanyDetailPresenter {
        public abstract void loadCompanyDetail(Long companyId);

        public abstract void followCompany(Long companyId);
    }
}
