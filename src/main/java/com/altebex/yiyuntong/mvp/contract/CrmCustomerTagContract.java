/*
 * Declares customer tags: the model loads the tags of one customer by a long id and saves a list
 * of them, and the view shows the list.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmCustomerTagContract {

    interface View2 {

        void showTags(List<CrmCustomerTagData> data);
    }

    interface Model {

        void queryTags(long customerId, Callback2 callback2);

        void saveTags(List<CrmCustomerTagData> data, Callback2 callback2);
    }

    abstract class Presenter {

        /**
         * Takes no customer id, though queryTags needs one, so the implementing presenter must
         * already hold the id.
         */
        abstract public void loadTags();

        abstract public void saveTags(List<CrmCustomerTagData> data);
    }

}
