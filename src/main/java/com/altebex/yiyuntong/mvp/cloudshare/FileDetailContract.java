/*
 * Ties a file detail request to its display: the presenter takes a CFileModel and a Callback2 in
 * two variants with identical signatures, the model fetches by CFileModel, and the view shows a
 * CsFileDetailInfoModel.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsFileDetailInfoModel;
import com.altebex.yiyuntong.mvp.Callback2;

public interface FileDetailContract {

    interface FileDetailPresenter {

        void loadDetail(CFileModel fileModel, Callback2 callback);

        void loadDetailAlt(CFileModel fileModel, Callback2 callback);

    }

    interface FileDetailView {

        void showFileDetail(CsFileDetailInfoModel fileDetailInfoModel);

    }

    abstract class FileDetailModel {

        public abstract void fetchDetail(CFileModel fileModel);

    }

}
