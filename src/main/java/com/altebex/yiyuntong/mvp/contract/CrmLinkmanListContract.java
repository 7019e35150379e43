/*
 * Declares the contact list: the model loads the contacts of one customer by a Long id, or all
 * contacts, and the view shows the resulting list.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmLinkmanListContract {

    interface View2 {

        void showLinkmen(List<CrmLinkmanBean> linkmen);
    }

    interface Model {
        void queryLinkmen(Long customerId, Callback2 callback2);

        void queryAllLinkmen(Callback2 callback2);

    }

    abstract class Presenter {

        abstract public void loadLinkmen(Long customerId);
        abstract public void loadAllLinkmen();

        /**
         * Takes no customer id, so a refresh has to reuse a customer id the presenter already
         * holds.
         */
        abstract public void refreshLinkmen();

        /**
         * Only the presenter declares this; the model has no delete method, so its implementation
         * works through other means.
         */
        abstract public void deleteLinkmen(Long customerId);

    }

}
