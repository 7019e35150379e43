/*
 * Declares the company detail screen, keyed by a Long company id: the model queries or updates one
 * company through a Callback2, and the view is handed a single CrmCompanyDetailData.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmCompanyDetailData;
import com.altebex.yiyuntong.mvp.Callback2;

public interface CrmCompanyDetailContract {

    interface View2 {

        void showCompanyDetail(CrmCompanyDetailData data);
    }

    interface Model {
        void queryCompanyDetail(Long cid, Callback2 callback2);

        /**
         * Takes only the company id and no edited fields, so anything being changed has to reach
         * the model some other way.
         */
        void updateCompany(Long cid, Callback2 callback2);
    }

    abstract class Presenter {

        abstract public void loadCompanyDetail(Long cid);

        abstract public void saveCompany(Long cid);


    }


}
