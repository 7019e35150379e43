/*
 * Loads a file list through UserFileListModelImpl, passing no arguments, and hands the result to
 * the view's showFiles. No loading indicator is shown.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.UserFileContract;
import com.altebex.yiyuntong.mvp.order.UserFileListModelImpl;

import java.util.List;

public class ProductListPresenter<V extends BaseActivity & UserFileContract.View2> extends UserFileContract.Presenter {

    private V view;

    private UserFileContract.Model model;

    public ProductListPresenter(V view) {
        this.view = view;
        model = new UserFileListModelImpl();
    }

    @Override
    public void loadFiles() {
        model.queryFiles(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                // Passed on as a raw List, so the element type is whatever the model delivers.
                view.showFiles((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
}
