/*
 * Declares company-list loading filtered by a dimension string, which both the presenter and the
 * model take, with the result shown as a list of CrmCompanyInfoData.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmCompanyInfoData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmCompanyListContract {

    interface View2 {

        void showCompanies(List<CrmCompanyInfoData> companies);
    }

    interface Model {

        void queryCompanies(String dimension, Callback2 callback2);
    }

    abstract class Presenter {

        abstract public void loadCompanies(String dimension);
    }
}
