/*
 * Declares the paged GatheringInfo list: a first load fills the view, and loadMoreGatherings
 * appends through showMoreGatherings.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.GatheringInfo;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface GatheringListContract {

    interface View2 {

        void showGatherings(List<GatheringInfo> data);

        void showMoreGatherings(List<GatheringInfo> data);
    }

    interface Model {

        /**
         * Takes a page value, while the presenter methods take none, so the presenter must keep
         * and advance the page between loadGatherings and loadMoreGatherings.
         */
        void queryGatherings(int variablePage, Callback2 callback2);

    }

    abstract class Presenter {

        abstract public void loadGatherings();

        abstract public void loadMoreGatherings();
    }
}
