/*
 * Paged gathering list roles: the presenter loads the list or more of it without a page argument,
 * yet the model needs one, so the presenter implementation must supply the page.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DMSGatheringInfo;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface GatheringListContract {
    interface GatheringListView {
        void showGatherings(List<DMSGatheringInfo> data);

        void appendGatherings(List<DMSGatheringInfo> data);

    }

    interface GatheringListModel {
        void loadGatherings(int page, Callback2 callback);
    }

    abstract class GatheringListPresenter {
        public abstract void loadGatherings();

        public abstract void loadMoreGatherings();
    }
}
