/*
 * Model, view and presenter roles for a cloud file list screen. The presenter takes list, move and
 * batch requests. The model uploads files and persists transfer records. The view renders files,
 * transfers and a picker built from a path list.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface FileListContract {
    interface FileListModel {
        /**
         * Returns nothing, so the caller learns the outcome only through the callback.
         */
        void uploadFiles(int type, List<CFileModel> cFileModels, Callback2 callback);

        void saveTransfers(List<CFileTransferModel> cFileModels);
    }

    interface FileListView {
        void showFiles(List<CFileModel> data);

        void showTransfers(List<CFileTransferModel> data);

        void showFileSelection(List<String> path, List<CFileModel> data);

    }

    abstract class FileListPresenter {
        public abstract void loadFiles(int action, List<CFileModel> objects);

        public abstract void moveFile(CFileModel toMove, CFileModel moveTo, CFileModel parentFileData);

        public abstract void batchOperate(List<CFileModel> fileDataList, int action, CFileModel moveTo, CFileModel moveAction, CFileModel parentFileData);
    }
}
