/*
 * Declares page-by-page loading of CrmDynamicBean entries: the presenter passes a page value
 * straight into the model's query, and the view shows each resulting list.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.BaseContract;

import java.util.List;

public interface CrmDynamicPageContract {

    interface View2 {

        void showDynamics(List<CrmDynamicBean> data);
    }

    interface Model {

        /**
         * The page value is supplied by the caller, so this contract keeps no paging state of its
         * own.
         */
        void queryDynamics(int variablePage, Callback2 callback2);
    }

    abstract class Presenter extends BaseContract {

        abstract public void loadDynamics(int variablePage);
    }
}
