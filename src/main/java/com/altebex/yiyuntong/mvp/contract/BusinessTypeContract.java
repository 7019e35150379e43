/*
 * Declares business-type loading: a presenter trigger with no arguments, a model query that
 * answers through a Callback2, and a view that receives the resulting BusinessType list.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.BusinessType;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface BusinessTypeContract {

    interface View2 {

        void showBusinessTypes(List<BusinessType> data);
    }

    interface Model {

        void queryBusinessTypes(Callback2 callback);
    }

    abstract class Presenter {

        abstract public void loadBusinessTypes();
    }

}
