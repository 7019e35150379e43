/*
 * Declares the add-customer screen. The model fetches general customer info, source options looked
 * up by a name string, and customer ranks, and it adds a customer of a given type. Each of these
 * model calls answers through a Callback2. The view has one display method for each fetched kind
 * of data, plus onSaved.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CRMAddCustomerData;
import com.altebex.yiyuntong.model.crm_new.CRMAllInfoData;
import com.altebex.yiyuntong.model.crm_new.CRMCustomerSourceData;
import com.altebex.yiyuntong.model.crm_new.CrmDtCustRankModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmCustomerContract {
    interface View2 {
        void showCustomerInfo(CRMAllInfoData data);

        void showSources(List<CRMCustomerSourceData> sources);

        /**
         * Carries no data, so the view learns only that a save has finished and does not see the
         * saved customer.
         */
        void onSaved();

        void showRanks(List<CrmDtCustRankModel> ranks);

    }

    interface Model {
        void queryCustomerInfo(Callback2 callback2);

        /**
         * The type is a plain string that nothing here checks, and customerData carries the fields
         * to store.
         */
        void addCustomer(String type, CRMAddCustomerData customerData, Callback2 callback2);

        void queryCustomerSources(String dataName, Callback2 callback2);

        void queryCustomerRanks(Callback2 callback2);

    }

    abstract class Presenter {
        abstract public void loadCustomerInfo();

        /**
         * The presenter names this key dicKey, while the matching model method calls it dataName.
         */
        abstract public void loadCustomerSources(String dicKey);

        abstract public void addCustomer(String type, CRMAddCustomerData data);

        abstract public void loadCustomerRanks();

    }
}
