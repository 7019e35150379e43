/*
 * Declares the list of CRM activity entries (CrmDynamicBean) with first load, load more and
 * refresh. Each has its own view method, so results can replace the list, be appended to it or
 * refresh it.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CrmDynamicContract {

    interface View2 {

        void showDynamics(List<CrmDynamicBean> data);

        void showMoreDynamics(List<CrmDynamicBean> beans);

        void showRefreshedDynamics(List<CrmDynamicBean> data);
    }

    interface Model {

        /**
         * Combines the filters dimension, optTime and keyword with paging by page and size. The
         * presenter methods take none of these, so the implementing presenter holds all five.
         */
        void queryDynamics(String dimension, String optTime, int page, int size, String keyword, Callback2 callback2);
    }

    abstract class Presenter  {

        abstract public void loadDynamics();

        abstract public void loadMoreDynamics();

        abstract public void refreshDynamics();

    }
}
