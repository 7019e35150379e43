/*
 * Declares loading an Order. Its presenter is built on ServiceOrderAuditHelper, so it takes on
 * that helper's behaviour and must be given a BaseActivity when constructed.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.activity.apply.crm_new.serviceorder.ServiceOrderAuditHelper;
import com.altebex.yiyuntong.model.Order;
import com.altebex.yiyuntong.mvp.Callback2;

public interface OrderContract {

    interface View2 {
    }

    interface Model {
        void loadOrder(Order order, Callback2 callback2);
    }

    abstract class Presenter extends ServiceOrderAuditHelper {
        /**
         * Hands the activity to the helper's constructor, which is the only way to create a
         * subclass.
         */
        public Presenter(BaseActivity context) {
            super(context);
        }

        abstract public void loadOrder(Order order);
    }
}
