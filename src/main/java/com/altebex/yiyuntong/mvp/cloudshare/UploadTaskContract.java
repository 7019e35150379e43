/*
 * MVP roles for the transfer task list. The presenter cancels, saves and resumes transfers. The
 * model persists transfers and returns the stored list synchronously from loadTransfers. The view
 * shows the list, per-transfer progress with a string, an int progress value and completed
 * transfers.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface UploadTaskContract {
    interface FileTransferModel {

        void cancelTransfer(CFileTransferModel transferModel);

        void saveTransfers(List<CFileTransferModel> transferModels);

        /**
         * Only resume takes a callback; cancelTransfer and saveTransfers return nothing and report
         * no outcome.
         */
        void resumeTransfer(CFileTransferModel transferModel, Callback2 callback);

        List<CFileTransferModel> loadTransfers();
    }

    interface FileTransferView {
        void showTransferProgress(CFileTransferModel transferModel, String obj);

        void showTransfers(List<CFileTransferModel> data);

        void updateProgress(int data);

        void showCompleted(List<CFileTransferModel> data);

    }

    abstract class FileTransferPresenter {
        public abstract void onStart();

        public abstract void cancelTransfer(CFileTransferModel transferModel);

        public abstract void saveTransfers(List<CFileTransferModel> transferModels);

        public abstract void resumeTransfer(CFileTransferModel transferModel);
    }
}
