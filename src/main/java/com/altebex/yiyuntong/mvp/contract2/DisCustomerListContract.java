package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DisCustListItem;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface DisCustomerListContract {
    interface DisCustomerListView {
        void showEmpty();

        void showCustomers(List<DisCustListItem> data);

        void appendCustomers(List<DisCustListItem> data);
    }

    interface DisCustomerListModel {
        /**
         * 加载客户列表
         *
         * @param page     页码
         * @param callback 回调
         */
        void loadCustomers(int custType, int page, String keyword, int pageSize, Callback2 callback);

        /**
         * 保存客户
         *
         * @param item       客户
         * @param custName   客户名称
         * @param custSimpNo 客户简称
         * @param rankId     客户等级ID
         * @param callback   回调
         */
        void saveCustomer(DisCustListItem item, String custName, String custSimpNo, String rankId, Callback2 callback);
    }

    /**
     * Loading and refreshing take the same keyword and custType, so one filter drives both.
     */
    abstract class DisCustomerListPresenter {
        /**
         * 加载客户
         *
         * @param keyword   关键字
         * @param custType      客户类型
         */
        public abstract void loadCustomers(String keyword, int custType);

        /**
         * 刷新客户列表
         *
         * @param keyword   关键字
         * @param custType      客户类型
         */
        public abstract void refreshCustomers(String keyword, int custType);

        /**
         * 保存客户
         *
         * @param item       客户
         * @param custName   客户名称
         * @param custSimpNo 客户简称
         * @param rankId     等级ID
         */
        public abstract void saveCustomer(DisCustListItem item, String custName, String custSimpNo, String rankId);
    }
}
