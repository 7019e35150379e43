/*
 * Declares the screen for editing tags. The model adds, updates, deletes, enables and disables a
 * single CrmCustomerTagData, each through a Callback2. The view can show the whole list or one
 * tag.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmCustomerTagData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmCustomerTagEditContract {

    interface View2 {

        void showTags(List<CrmCustomerTagData> data);

        void showTag(CrmCustomerTagData data);
    }

    interface Model {

        void addTag(CrmCustomerTagData data, Callback2 callback2);

        /**
         * The target tag id is passed apart from the data object that holds the new values.
         */
        void updateTag(long tagId, CrmCustomerTagData data, Callback2 callback2);

        /**
         * Deletes by id alone, whereas the presenter's deleteTag receives the whole tag, so the
         * presenter must take the id out of it.
         */
        void deleteTag(long id, Callback2 callback2);

        void enableTag(CrmCustomerTagData data, Callback2 callback2);

        void disableTag(CrmCustomerTagData data, Callback2 callback2);
    }

    abstract class Presenter {

        abstract public void loadTags();

        abstract public void addTag(CrmCustomerTagData data);

        abstract public void enableTag(CrmCustomerTagData data);

        abstract public void disableTag(CrmCustomerTagData data);

        abstract public void deleteTag(CrmCustomerTagData data);
    }

}
