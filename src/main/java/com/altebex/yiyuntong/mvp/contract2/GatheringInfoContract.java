/*
 * Roles for a single gathering record. The presenter saves, confirms or cancels it. For each
 * action the model has a method of the same name that also takes a Callback2. The view declares no
 * methods.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.mvp.Callback2;

public interface GatheringInfoContract {

    interface GatheringInfoModel {
        /**
         * 保存收款单
         *
         * @param gatheringInfo gatheringInfo
         * @param callback      callback
         */
        void saveGatheringInfo(DMSGatheringInfo gatheringInfo, Callback2 callback);

        /**
         * 确认收款
         *
         * @param gatheringInfo gatheringInfo
         * @param callback      callback
         */
        void confirmGathering(DMSGatheringInfo gatheringInfo, Callback2 callback);

        /**
         * 取消收款
         *
         * @param gatheringInfo gatheringInfo
         * @param callback      callback
         */
        void cancelGathering(DMSGatheringInfo gatheringInfo, Callback2 callback);
    }

    /**
     * Has no methods, so presenter implementations cannot report back through this view type.
     */
    interface GatheringInfoView {
    }

    abstract class GatheringInfoPresenter {
        public abstract void saveGatheringInfo(DMSGatheringInfo gatheringInfo);

        public abstract void confirmGathering(DMSGatheringInfo gatheringInfo);

        public abstract void cancelGathering(DMSGatheringInfo gatheringInfo);
    }
}
