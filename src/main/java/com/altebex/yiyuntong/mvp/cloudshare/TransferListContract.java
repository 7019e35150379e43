/*
 * Declares a transfer list contract in model, view, presenter order: the abstract model fetches
 * one item, a list or all items and cancels one, the view shows lists, a name for an item, a count
 * or finished items, and the presenter loads or removes items and returns the current list.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface TransferListContract {

    abstract class TransferListModel {

        public abstract void fetchTransfer(CFileTransferModel transferModel);

        public abstract void fetchTransferList(List<CFileTransferModel> transferList);

        public abstract void fetchTransfers();

        public abstract void cancelTransfer(CFileTransferModel transferModel);

    }

    interface TransferListView {

        void showTransferList(List<CFileTransferModel> transferList);

        void showTransferName(CFileTransferModel transferModel, String name);

        void showCount(int count);

        void showFinished(List<CFileTransferModel> transferList);

    }

    interface TransferListPresenter {

        void loadTransfers(List<CFileTransferModel> transferList);

        void removeTransfer(CFileTransferModel transferModel);

        void loadTransfer(CFileTransferModel transferModel, Callback2 callback);

        List<CFileTransferModel> getTransfers();

    }

}
