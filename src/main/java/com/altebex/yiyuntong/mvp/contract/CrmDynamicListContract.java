/*
 * Declares loading the CrmDynamicBean entries of one customer, picked by an int customer id, with
 * the result shown as a single list.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmDynamicBean;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract3.BaseContract;

import java.util.List;

public interface CrmDynamicListContract {

    interface View2 {
        void showDynamics(List<CrmDynamicBean> data);
    }

    interface Model {
        void queryDynamics(int customerId, Callback2 callback2);
    }

    /**
     * Also extends BaseContract, so a subclass must meet BaseContract's requirements as well as
     * loadDynamics.
     */
    abstract class Presenter extends BaseContract {

        abstract public void loadDynamics(int customerId);

    }
}
