package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;

/**
 * 营销联系人方法
 */
public interface DisLinkmanOperationContract {
    /**
     * The view declares no methods.
     */
    interface DisLinkmanOperationView {
    }

    /**
     * Each call takes the whole linkman and reports its result through the callback.
     */
    interface DisLinkmanOperationModel {
        /**
         * 添加联系人
         *
         * @param linkman  linkman
         * @param callback callback
         */
        void updateLinkman(DisLinkman linkman, Callback2 callback);

        /**
         * 修改
         *
         * @param linkman  linkman
         * @param callback callback
         */
        void deleteLinkman(DisLinkman linkman, Callback2 callback);

        /**
         * 移除
         *
         * @param linkman  linkman
         * @param callback callback
         */
        void updateMainLinkman(DisLinkman linkman, Callback2 callback);
    }

    /**
     * Mirrors the model's add, edit and remove without callbacks.
     */
    abstract class DisLinkmanOperationPresenter {
        public abstract void updateLinkman(DisLinkman linkman);

        public abstract void deleteLinkman(DisLinkman linkman);

        public abstract void saveLinkman(DisLinkman linkman);
    }
}
