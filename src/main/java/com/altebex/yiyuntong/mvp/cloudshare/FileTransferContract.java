/*
 * Holds the transfer contract that the area file and area file list contracts build on: a
 * presenter with start, retry, pause, cancel and share requests, a view extending BaseView that
 * shows progress, selections, transfers and share results, and a model with save, move, remove and
 * load operations. Every presenter request except resumeTransfers takes a Callback2 as its last
 * parameter, while no model method takes one.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CFileShareModel;
import com.altebex.yiyuntong.model.cs.CFileTransferModel;
import com.altebex.yiyuntong.model.cs.CsShareLinkModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.view.BaseView;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public interface FileTransferContract {

    interface FileTransferPresenter {

        void retrySingle(CFileModel model, Callback2 callback);

        void retryList(List<CFileModel> modelList, Callback2 callback);

        /**
         * Deprecated, so uses draw a compiler warning; pauseWithList and cancelWithList take the
         * same single-file-plus-list shape.
         */
        @Deprecated
        void retryWithList(CFileModel model, List<CFileModel> modelList, Callback2 callback);

        void pauseWithList(CFileModel model, List<CFileModel> modelList, Callback2 callback);

        void retryNamed(CFileModel modelA, CFileModel modelB, String name, int type, Callback2 callback);

        void cancelSingle(CFileModel model, Callback2 callback);

        void cancelList(List<CFileModel> modelList, Callback2 callback);

        void cancelWithList(CFileModel model, List<CFileModel> modelList, Callback2 callback);

        void startWithList(CFileModel model, List<CFileModel> modelList, Callback2 callback);

        /**
         * Takes a file with two int bounds, and startRange takes the same bounds with a list
         * instead; the model declares loadSized and loadListRange for these shapes, though
         * loadSized places its ints around the file and adds a type.
         */
        void startSized(CFileModel model, int fromSize, int toSize, Callback2 callback);

        void startBatch(int type, List<CFileModel> modelList, Callback2 callback);

        /**
         * Deprecated, so uses draw a compiler warning; the model's loadPairList has the same
         * list-then-two-files parameter order.
         */
        @Deprecated
        void startPair(List<CFileModel> modelList, CFileModel modelA, CFileModel modelB, Callback2 callback);

        void startList(List<CFileModel> modelList, Callback2 callback);

        void startRenamed(CFileModel model, String name, Callback2 callback);

        void startSingle(CFileModel model, Callback2 callback);

        void startNamed(CFileModel modelA, CFileModel modelB, String name, int type, Callback2 callback);

        void startRange(List<CFileModel> modelList, int fromSize, int toSize, Callback2 callback);

        /**
         * The only presenter method without a Callback2; it takes a CFileTransferModel list, the
         * same type the view's showTransfers receives.
         */
        void resumeTransfers(List<CFileTransferModel> transferList);

        /**
         * Adds an int asType to the share model that startShareSingle takes alone; the model has
         * the matching pair loadShareAt and loadShare.
         */
        void startShare(CFileShareModel model, int asType, Callback2 callback);

        void startShareSingle(CFileShareModel model, Callback2 callback);

    }

    interface FileTransferView extends BaseView {

        void showProgress();

        void showSelected(List<CFileModel> modelList);

        void showRetry();

        void hideLoading();

        void showTransfers(List<CFileTransferModel> transferList);

        void showShareLink(int action, CsShareLinkModel linkModel, int action2);

        void showOwnerFile(String toAccid, CFileModel rootModel);

        void showFileCount(List<CFileModel> allList, int action);

        void showFileName(CFileModel model, String name);

        /**
         * Receives two files, a target account id and an int action, the two-file shape also seen
         * in retryNamed and startNamed.
         */
        void showShareResult(CFileModel modelA, CFileModel modelB, String toAccid, int action);

    }

    interface FileTransferModel {

        void saveFile(CFileModel model);

        void saveWithList(CFileModel model, List<CFileModel> modelList);

        void saveNamed(CFileModel modelA, CFileModel modelB, String name, int type);

        void moveNamed(CFileModel modelA, CFileModel modelB, String name, int type);

        void removeFile(CFileModel model);

        void removeWithList(CFileModel model, List<CFileModel> modelList);

        void removeListAt(List<CFileModel> modelList, int type);

        void removeNamed(CFileModel modelA, CFileModel modelB, String name, int type);

        void loadWithList(CFileModel model, List<CFileModel> modelList);

        /**
         * SessionTypeEnum comes from the NetEase IM SDK, so any implementation of this model
         * depends on that library's session categories.
         */
        void loadSession(String fromId, SessionTypeEnum category, List<CFileModel> modelList);

        void loadSized(int fromSize, CFileModel model, int toSize, int type);

        void loadList(List<CFileModel> modelList);

        void loadListRange(List<CFileModel> modelList, int fromSize, int toSize);

        void loadContactFiles(List<ContactData> contactList, List<CFileModel> modelList);

        void loadListAt(List<CFileModel> modelList, int type);

        void loadNamed(CFileModel modelA, CFileModel modelB, String name, int type);

        void loadPairList(List<CFileModel> modelList, CFileModel modelA, CFileModel modelB);

        void loadFile(CFileModel model);

        void loadShare(CFileShareModel model);

        void loadShareAt(CFileShareModel model, int type);

    }

}
