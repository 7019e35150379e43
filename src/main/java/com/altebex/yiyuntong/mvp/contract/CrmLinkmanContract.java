/*
 * Declares update, delete and mark-as-main actions on one CrmLinkmanBean. Each presenter action
 * has a matching model method that takes a Callback2.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;

public interface CrmLinkmanContract {

    /**
     * Declares no methods, so these linkman actions have no typed view callback in this contract.
     */
    interface View2 {

    }

    interface Model {
        void updateLinkman(CrmLinkmanBean linkman, Callback2 callback2);
        void deleteLinkman(CrmLinkmanBean linkman, Callback2 callback);
        void setMainLinkman(CrmLinkmanBean linkman, Callback2 callback);

    }

    abstract class Presenter {
        abstract public void updateLinkman(CrmLinkmanBean linkman);
        abstract public void deleteLinkman(CrmLinkmanBean linkman);
        abstract public void setMainLinkman(CrmLinkmanBean linkman);

    }
}
