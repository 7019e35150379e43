/*
 * Declares the product contract: a callback that takes a Callback2, a listener that receives
 * loaded DMSProduct lists, and an abstract presenter with a single load method.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSProduct;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 产品相关的契约
 *
 */

public interface ProductContract {
    /**
     * 产品回调
     */
    public interface ProductCallback {
        void onResult(Callback2 callback);
    }
    public interface ProductListCallback {
        void onProductsLoaded(List<DMSProduct> data);
    }

    public abstract class ProductPresenter {
        public abstract void load();
    }
}
