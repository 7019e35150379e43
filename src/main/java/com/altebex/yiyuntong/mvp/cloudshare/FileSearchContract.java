/*
 * MVP roles for searching cloud files. The presenter runs keyword searches, manages search history
 * and passes on move, batch and load requests. The model searches, uploads, saves transfers and
 * keeps history. The view renders results, history, a path-based selection and transfers.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import android.content.Context;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.SearchHistoryModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface FileSearchContract {
    interface FileSearchModel {
        void searchFiles(Context context, String keyword, Callback2 callback);

        void deleteSearchHistory(String keyword);

        void clearSearchHistory();

        void uploadFiles(int action, List<CFileModel> fileDataList, Callback2 callback);

        /**
         * The only model method here that returns its data directly instead of through a
         * Callback2, so history is read synchronously from the caller's side.
         */
        List<SearchHistoryModel> loadSearchHistory();

        void saveTransfers(List<CFileTransferModel> cFileModels);
    }

    interface FileSearchView {
        void showFiles(List<CFileModel> data);

        void showSearchHistory(List<SearchHistoryModel> data);

        void showFileSelection(List<String> path, List<CFileModel> data);

        void showSearchResults(List<CFileModel> data, String title, int action);

        void showTransfers(List<CFileTransferModel> data);
    }

    abstract class FileSearchPresenter {
        public abstract void onStart();

        /**
         * Parameters run toMove, moveAction, moveTo, unlike moveFile in the file list and file
         * operation contracts.
         */
        public abstract void moveFile(CFileModel toMove, CFileModel moveAction, CFileModel moveTo);

        public abstract void batchOperate(List<CFileModel> fileDataList, int action, CFileModel moveTo, CFileModel moveAction, CFileModel parentFileData);

        public abstract void loadFiles(int action, List<CFileModel> objects);

        public abstract void searchFiles(Context context, String keyword);

        public abstract void deleteSearchHistory(String keyword);

        public abstract void clearSearchHistory();
    }
}
