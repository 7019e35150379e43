/*
 * Passes a list of files to FileUploadModel for upload, on behalf of a view that is both a
 * BaseView and the contract's View2. An empty list returns without any request, and nothing from
 * either callback reaches the view.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.FileUploadContract;
import com.altebex.yiyuntong.mvp.order.FileUploadModel;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.io.File;
import java.util.List;

public class FileUploadPresenter<T extends BaseView & FileUploadContract.View2> extends FileUploadContract.Presenter {

    private T view;

    private FileUploadContract.Model model;

    public FileUploadPresenter(T view) {
        this.view = view;
        model = new FileUploadModel();
    }

    @Override
    public void uploadFiles(List<File> files) {
        // A null list throws here. An empty list skips the model call entirely.
        if (files.size() > 0) {
            model.uploadFiles(files, new Callback2() {
                @Override
                public void onSuccess(Object result) {

                }

                @Override
                public void onFailure(Exception e, String msg) {

                }
            });
        }

    }

}
