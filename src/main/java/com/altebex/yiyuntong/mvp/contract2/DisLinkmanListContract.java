/*
 * Roles for a linkman list that loads either all linkmen or one customer's. The presenter has a
 * load and a refresh variant for each case, the model loads through a callback, and the view shows
 * the list.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 营销联系人列表
 */
public interface DisLinkmanListContract {
    interface DisLinkmanListView {
        void showLinkmen(List<DisLinkman> data);
    }

    interface DisLinkmanListModel {
        /**
         * 加载联系人数据
         *
         * @param callback 回调
         */
        void loadLinkmen(Callback2 callback);

        /**
         * 根据客户id加载联系人数据
         *
         * @param callback 回调
         */
        void loadLinkmenByCustomer(Long customerId, Callback2 callback);
    }

    /**
     * Customer ids are boxed Long here and in the model, so a null id can reach the model call.
     */
    abstract class DisLinkmanListPresenter {
        /**
         * 加载联系人分页信息
         */
        public abstract void loadLinkmenPage();

        /**
         * 加载某个客户的联系人
         */
        public abstract void loadCustomerLinkmen(Long customerId);

        /**
         * 刷新联系人数据
         */
        public abstract void refreshLinkmen();

        /**
         * 刷新某个客户的联系人数据
         */
        public abstract void refreshCustomerLinkmen(Long customerId);
    }
}
