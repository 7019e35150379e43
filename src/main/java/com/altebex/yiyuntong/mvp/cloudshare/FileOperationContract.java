/*
 * MVP roles for a file operation screen that handles both cloud files and files on the device. The
 * presenter loads, moves and batch-processes files and requests local files with a Context. The
 * model loads or uploads local files and saves transfer records. The view shows file lists, an
 * empty state, selections, names and transfers.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import android.content.Context;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface FileOperationContract {
    interface FileOperationModel {
        void loadLocalFiles(Context context, Callback2 callback);

        /**
         * Like both local-file methods, this takes a Callback2 and returns nothing, so results
         * reach the presenter only through the callback.
         */
        void uploadFiles(int action, List<CFileModel> fileList, Callback2 callback);

        void uploadLocalFiles(Context context, Callback2 callback);

        void saveTransfers(List<CFileTransferModel> cFileModels);
    }

    interface FileOperationView {


        void showFiles(List<CFileModel> data);

        void showEmpty();

        void showSelectedFiles(List<CFileModel> cFiles);

        void showNames(List<String> name);

        void showTransfers(List<CFileTransferModel> data);

    }

    abstract class FileOperationPresenter {
        public abstract void loadFiles(int action, List<CFileModel> objects);

        public abstract void onStart(Context context);

        public abstract void moveFile(CFileModel toMove,  CFileModel moveTo, CFileModel parentFileData);

        public abstract void batchOperate(List<CFileModel> fileList, int action, CFileModel toMove, CFileModel moveTo, CFileModel parentFileData);

        public abstract void requestLocalFiles(Context context);

    }
}
