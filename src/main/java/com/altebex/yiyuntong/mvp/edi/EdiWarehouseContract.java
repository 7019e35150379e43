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
        void load(Callback2 callback);
        void loadWarehouses(long orderId, Callback2 callback);
        /**
         * The date is passed as a plain String, and this interface sets no format for it.
         */
        void loadStock(long warehouseId, String date, Callback2 callback);
        /**
         * Stock detail is keyed by warehouse, stock code and user together.
         */
        void loadStockDetail(long warehouseId, String stockCode, long userId, Callback2 callback);
        void loadPurchase(long userId, Callback2 callback);
        void loadSales(long userId, Callback2 callback);
        void loadAllocation(long userId, Callback2 callback);
        void loadWarehouseStock(long userId, Callback2 callback);
    }

    /**
     * Warehouses are shown as a list. The sales and purchase updates carry no data.
     */
    public interface EdiWarehouseView {
        void showWarehouses(List<EDIWarehouse> warehouses);
        void showSalesUpdate();
        void showPurchaseUpdate();
    }

    /**
     * Each loader matches an EdiWarehouseCallback method but has no Callback2 argument.
     */
    public abstract class EdiWarehousePresenter {
        public abstract void load();
        public abstract void loadWarehouses(long userId);
        public abstract void loadStock(long warehouseId, String date);
        public abstract void loadStockDetail(long warehouseId, String stockCode, long userId);
        public abstract void loadPurchase(long userId);
        public abstract void loadSales(long userId);
        public abstract void loadAllocation(long userId);
        public abstract void loadWarehouseStock(long userId);
    }
}
