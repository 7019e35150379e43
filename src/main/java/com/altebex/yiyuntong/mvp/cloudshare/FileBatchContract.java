/*
 * Defines a presenter, a view and an abstract model for operations on one, two or four CFileModel
 * instances. Presenter methods pair the file arguments with a Callback2, while the model's fetch
 * methods take the same files without one, and the view receives a CFileModel list or a completion
 * signal.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface FileBatchContract {

    interface FileBatchPresenter {

        void moveFile(CFileModel model, Callback2 callback);

        void mergePair(CFileModel modelA, CFileModel modelB, Callback2 callback);

        void mergeFour(CFileModel modelA, CFileModel modelB, CFileModel modelC, CFileModel modelD, Callback2 callback);

        void copyPair(CFileModel modelA, CFileModel modelB, Callback2 callback);

    }

    interface FileBatchView {

        void showFiles(List<CFileModel> modelList);

        void notifyComplete();

    }

    abstract class FileBatchModel {

        public abstract void fetchFile(CFileModel model);

        public abstract void fetchPair(CFileModel modelA, CFileModel modelB);

        public abstract void fetchGroup(CFileModel modelA, CFileModel modelB, CFileModel modelC, CFileModel modelD);

        public abstract void fetchCopy(CFileModel modelA, CFileModel modelB);

    }

}
