/*
 * Declares the presenter, view and model for a list of area files, each extending the matching
 * FileTransferContract type so the transfer operations come with them. Presenter methods take a
 * CsAreaFileParamsModel plus a Callback2, while the view receives CFileModel or section lists and
 * an empty flag. The model's fetch methods split into those taking the parameter object and those
 * taking an existing CFileModel list.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileParamsModel;
import com.altebex.yiyuntong.model.cs.CsAreaFileSectionModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface AreaFileListContract {

    interface AreaFileListPresenter extends FileTransferContract.FileTransferPresenter {

        void loadAreaList(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void refreshAreaList(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        /**
         * Deprecated, so callers get a compiler warning; pageAreaList has the same signature.
         */
        @Deprecated
        void pageAreaListLegacy(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void pageAreaList(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void sortAreaList(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

        void loadAreaSections(CsAreaFileParamsModel fileParamsModel, Callback2 callback);

    }

    interface AreaFileListView extends FileTransferContract.FileTransferView {

        void showAreaFiles(List<CFileModel> fileModelList);

        void showEmptyState(boolean isEmpty);

        void showSectionList(List<CsAreaFileSectionModel> sectionModelList);

    }

    interface AreaFileListModel extends FileTransferContract.FileTransferModel {

        void fetchAreaList(CsAreaFileParamsModel fileParamsModel);

        void fetchAreaPage(CsAreaFileParamsModel fileParamsModel);

        void fetchAreaSorted(List<CFileModel> fileModelList);

        void fetchAreaFiles(List<CFileModel> fileModelList, boolean isBottom);

        void fetchAreaSections(CsAreaFileParamsModel fileParamsModel);

        /**
         * Takes an int showType along with the list, where fetchAreaSorted takes the list alone.
         */
        void fetchAreaSortedAt(List<CFileModel> fileModelList, int showType);

        void fetchAreaCounted(List<CFileModel> fileModelList);

        void fetchAreaCount(CsAreaFileParamsModel fileParamsModel);

        void fetchAreaBatch(List<CFileModel> fileModelList);

        void fetchAreaFileList(List<CFileModel> fileModelList);

    }

}
