/*
 * Declares work on a single GatheringInfo record: saving it, confirming it and cancelling it, plus
 * a query by an int dimension.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.mvp.Callback2;

public interface GatheringContract {

    /**
     * Declares no methods, so the outcomes of saving, confirming and cancelling have no typed view
     * callback in this contract.
     */
    interface View2 {

    }

    interface Model {

        void queryGathering(int dimension, Callback2 callback2);

        void saveGathering(GatheringInfo gatheringInfo, Callback2 callback2);

        void confirmGathering(GatheringInfo gatheringInfo, Callback2 callback2);

        void cancelGathering(GatheringInfo gatheringInfo, Callback2 callback2);
    }

    abstract class Presenter {

        abstract public void saveGathering(GatheringInfo gatheringInfo);
        abstract public void confirmGathering(GatheringInfo gatheringInfo);
        abstract public void cancelGathering(GatheringInfo gatheringInfo);
        /**
         * Only the presenter declares this; the model has no delete method to match it.
         */
        abstract public void deleteGathering(GatheringInfo gatheringInfo);

    }
}
