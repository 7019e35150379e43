/*
 * Declares only a presenter for transfer items: it returns the current and finished
 * CFileTransferModel lists directly, takes one item with a Callback2 for load, resume, pause and
 * save, and removes an item without a callback.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface TransferContract {

    interface TransferPresenter {

        List<CFileTransferModel> getTransferList();

        void loadTransferItem(CFileTransferModel transferModel, Callback2 callback);

        void resumeTransferItem(CFileTransferModel transferModel, Callback2 callback);

        void pauseTransferItem(CFileTransferModel transferModel, Callback2 callback);

        void saveTransferItem(CFileTransferModel transferModel, Callback2 callback);

        void removeTransferItem(CFileTransferModel transferModel);

        List<CFileTransferModel> getFinishedList();

    }

}
