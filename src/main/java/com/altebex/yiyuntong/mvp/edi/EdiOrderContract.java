/*
 * Declares the EDI order contract: a callback that submits or updates orders and reports through a
 * Callback2, a listener that receives orders as a JSONArray, and an abstract presenter with the
 * same submit and update methods but no callback argument.
 */
package com.altebex.yiyuntong.mvp.edi;

import com.altebex.yiyuntong.model.EDIOrder;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.Map;

import org.json.JSONArray;

/**
 * EDI订单的契约
 *
 */

public interface EdiOrderContract {

    /**
     * EDI订单回调
     */
    public interface EdiOrderCallback {
        @Deprecated
        void submitOrder(EDIOrder order, Callback2 callback);
        /**
         * Takes the order as a raw Map; the EDIOrder overload above is the deprecated form.
         */
        void submitOrder(Map order, Callback2 callback);
        void updateOrder(Map order, Callback2 callback);
    }

    /**
     * EDI Json回调
     */
    public interface EdiOrderJsonCallback {
        void onOrdersJson(JSONArray array);
    }

    public abstract class EdiOrderPresenter {
        @Deprecated
        public abstract void submitOrder(EDIOrder order);
        public abstract void submitOrder(Map order);
        public abstract void updateOrder(Map order);
    }
}
