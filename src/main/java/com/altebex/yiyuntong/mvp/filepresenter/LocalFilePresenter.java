/*
 * Loads local files for a view through a LocalFileLoader and hands the resulting CFileModel list
 * to the view's showFiles. The load runs either asynchronously through a callback or as a direct
 * directory scan.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import android.content.Context;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.LocalFileContract;
import com.altebex.yiyuntong.mvp.cloudfile.LocalFileLoader;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.io.File;
import java.util.List;

public class LocalFilePresenter<T extends BaseView & LocalFileContract.LocalFileView> extends LocalFileContract.LocalFilePresenter {

    private T view;
    private LocalFileContract.LocalFileModel repository;

    public LocalFilePresenter(T view) {
        this.view = view;
        repository = new LocalFileLoader();
    }

    @Override
    public void requestLocalFiles(Context context) {
        // No loading indicator is shown on this path, and a failure only shows the repository's
        // message.
        repository.loadLocalFiles(context, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.showFiles(( List<CFileModel> ) data);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void scanDirectory(File root) {
        // Runs synchronously on the caller's thread, so the caller waits until scanLocalFiles
        // returns its list.
        List<CFileModel> pairs = repository.scanLocalFiles(root);
        view.showFiles(pairs);
    }
}
