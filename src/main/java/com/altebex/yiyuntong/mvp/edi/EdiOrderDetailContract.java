/*
 * Declares the EDI order detail contract: a callback that receives detail lists together with a
 * Callback2, a listener for loaded EDIOrderDetailFirst lists, and a presenter that loads either
 * everything or the details of one order number.
 */
package com.altebex.yiyuntong.mvp.edi;

import com.altebex.yiyuntong.model.EDIOrderDetailFirst;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * EDI订单详情的契约
 *
 */

public interface EdiOrderDetailContract {

    /**
     * EDI订单详情回调
     */
    public interface EdiOrderDetailCallback {
        void onDetailsResult(List<EDIOrderDetailFirst> details, Callback2 callback);
    }

    /**
     * EDI订单详情成功回调
     *
     */
    public interface EdiOrderDetailListCallback {
        void onDetailsLoaded(List<EDIOrderDetailFirst>details);
    }

    /**
     * EDI订单详情主持
     *
     */
    public abstract class EdiOrderDetailPresenter {
        public abstract void load();
        public abstract void loadByNo(String orderNo);
    }
}
