package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSCustomerTag;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

/**
 * 客户标签
 */
public interface CustomerTagContract {

    /**
     * editTag, removeTag and addTag take only a tag. updateTag and deleteTag are keyed by
     * customerId instead.
     */
    interface CustomerTagModel {
        /**
         * 编辑
         *
         * @param callback 回调
         */
        void editTag(DMSCustomerTag tag, Callback2 callback);

        /**
         * 移除
         *
         * @param tag      标签
         * @param callback 回调
         */
        void removeTag(DMSCustomerTag tag, Callback2 callback);

        /**
         * 添加
         *
         * @param tag      标签
         * @param callback 回调
         */
        void addTag(DMSCustomerTag tag, Callback2 callback);

        /**
         * 更新标签
         *
         * @param customerId 客户ID
         * @param tag        标签
         * @param callback   回调
         */
        void updateTag(long customerId, DMSCustomerTag tag, Callback2 callback);

        /**
         * 删除标签
         *
         * @param customerId 客户ID
         * @param callback   回调
         */
        void deleteTag(long customerId, Callback2 callback);
    }

    interface CustomerTagView {
        void showTag(DMSCustomerTag data);

        void showTags(List<DMSCustomerTag> data);
    }

    abstract class CustomerTagPresenter {
        /**
         * 加载标签
         */
        public abstract void onStart();

        /**
         * 编辑标签
         *
         * @param tag 标签
         */
        public abstract void editTag(DMSCustomerTag tag);

        /**
         * 移除标签
         *
         * @param tag 标签
         */
        public abstract void removeTag(DMSCustomerTag tag);

        /**
         * 添加标签
         *
         * @param tag 标签
         */
        public abstract void addTag(DMSCustomerTag tag);

        /**
         * 删除标签
         *
         * @param tag 标签
         */
        public abstract void deleteTag(DMSCustomerTag tag);
    }
}
