package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 客户标签列表
 */
public interface CustomerTagListContract {
    interface CustomerTagListView {
        void showTags(List<DMSCustomerTag> data);
    }

    interface CustomerTagListModel {
        /**
         * 加载标签
         *
         * @param customerId 客户ID
         * @param callback   回调
         */
        void loadTags(long customerId, Callback2 callback);

        /**
         * 保存标签
         *
         * @param data     数据
         * @param callback 回调
         */
        void saveTags(List<DMSCustomerTag> data, Callback2 callback);
    }

    abstract class CustomerTagListPresenter {
        /**
         * 加载标签
         */
        public abstract void loadTags();

        /**
         * 保存标签
         *
         * @param data 数据
         */
        public abstract void saveTags(List<DMSCustomerTag> data);
    }
}
