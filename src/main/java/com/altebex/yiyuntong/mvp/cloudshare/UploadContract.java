/*
 * Declares upload requests by int type, by path, for everything, or by CSUploadModel, each with a
 * Callback2, a view that receives the uploaded CFileModel list, and a model interface with three
 * prepare methods.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CSUploadModel;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface UploadContract {

    interface UploadPresenter {

        void startUpload(int type, Callback2 callback);

        void startUploadPath(String path, Callback2 callback);

        void startUploadAll(Callback2 callback);

        void startUploadModel(CSUploadModel uploadModel, Callback2 callback);

    }

    interface UploadView {

        void showUploaded(List<CFileModel> modelList);

    }

    interface UploadModel {

        void prepareUpload();

        void prepareUploadPath(String path);

        void prepareUploadModel(CSUploadModel uploadModel);

    }

}
