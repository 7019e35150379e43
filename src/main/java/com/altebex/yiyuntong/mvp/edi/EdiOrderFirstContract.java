/*
 * Declares the contract for loading a single EDIOrderDetailFirst by deal code: a callback that
 * receives it, a view interface with no methods, and an abstract presenter.
 */
package com.altebex.yiyuntong.mvp.edi;

import com.altebex.yiyuntong.model.EDIOrderDetailFirst;

/**
 * EDI订单第一次获取的契约
 *
 */

public interface EdiOrderFirstContract {

    /**
     * EDI订单第一次回调
     */
    public interface EdiOrderFirstCallback {
        void onDetailLoaded(EDIOrderDetailFirst detail);
    }

    public interface EdiAuthorizationView {

    }

    public abstract class EdiOrderFirstPresenter {
        public abstract void loadFirst(String dealCode);
    }
}
