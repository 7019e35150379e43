/*
 * Declares the EDI warehouse contract in three layers. The first is a callback whose methods each
 * report through a Callback2. The second is a view that shows EDIWarehouse lists and the results
 * of sales or purchase updates. The third is an abstract presenter for loading warehouses and for
 * confirming, updating or cancelling sales and purchase orders. The presenter methods take the
 * same id, date and stock code arguments as the callback methods, but without a Callback2.
 */
package com.altebex.yiyuntong.mvp.edi;

import com.altebex.yiyuntong.model.EDIWarehouse;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * EDI仓库相关的契约
 *
 */

public interface EdiWarehouseContract {

    /**
     * EDI仓库回调
     */
    public interface EdiWarehouseCallback {
        void loadWarehouses(Callback2 callback);
        void loadWarehouseDetail(long orderId, Callback2 callback);
        /**
         * Despite the method name, the arguments are a warehouse id and a date string, not a name.
         */
        void loadWarehouseByName(long warehouseId, String date, Callback2 callback);
        void loadWarehouseByCodeAndId(long warehouseId, String stockCode, long userId, Callback2 callback);
        void deleteWarehouse(long userId, Callback2 callback);
        void updateWarehouse(long userId, Callback2 callback);
        void submitWarehouse(long userId, Callback2 callback);
        void enableWarehouse(long userId, Callback2 callback);
    }

    public interface EdiWarehouseView {
        void showWarehouses(List<EDIWarehouse> warehouses);
        void showSalesUpdate();
        void showPurchaseUpdate();
    }

    public abstract class EdiWarehousePresenter {
        public abstract void loadWarehouses();
        public abstract void confirmSalesOrder(long userId);
        /**
         * Takes the same warehouse id and date pair as loadWarehouseByName in the callback above.
         */
        public abstract void updateSalesOrder(long warehouseId, String date);
        /**
         * Takes the same warehouse id, stock code and user id triple as loadWarehouseByCodeAndId
         * in the callback above.
         */
        public abstract void updatePurchaseOrder(long warehouseId, String stockCode, long userId);
        public abstract void cancelSalesOrder(long userId);
        public abstract void confirmSalesDate(long userId);
        public abstract void confirmPurchaseOrder(long userId);
        public abstract void cancelPurchaseOrder(long userId);
    }
}
