/*
 * Groups three nested interfaces for the area file screen: a presenter whose requests take a
 * CsAreaFileParamsModel and a Callback2, a view that receives section lists and search history,
 * and a model with start, stop, pause and resume operations on the same parameter type. Each of
 * the three extends its counterpart in FileTransferContract, so an implementation must also supply
 * every transfer method declared there.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface AreaFileContract {

    interface AreaFilePresenter extends FileTransferContract.FileTransferPresenter {

        /**
         * Marked deprecated, so uses draw a compiler warning; loadArea has exactly the same
         * parameters.
         */
        @Deprecated
        void loadAreaLegacy(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void loadArea(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void searchArea(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void refreshArea(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void filterArea(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        /**
         * Returns the history list directly instead of through a Callback2, unlike the load,
         * search, refresh and filter requests above.
         */
        List<SearchHistoryModel> loadHistory();

        void clearHistory();

        void saveHistory(String name);

    }

    interface AreaFileView extends FileTransferContract.FileTransferView {

        void showSections(List<CsAreaFileSectionModel> sectionModelList, String name, int sortIndex);

        void showHistory(List<SearchHistoryModel> historyModelList);

    }

    interface AreaFileModel extends FileTransferContract.FileTransferModel {

        void stopArea();

        void pauseArea(CsAreaFileParamsModel fileParamsModel);

        void startArea();

        void startAreaWith(CsAreaFileParamsModel fileParamsModel);

        void stopAreaWith(CsAreaFileParamsModel fileParamsModel);

        void resumeArea(CsAreaFileParamsModel fileParamsModel);

        void startKeyword(String name);

    }

}
