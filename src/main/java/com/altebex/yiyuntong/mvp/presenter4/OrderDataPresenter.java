/*
 * Presenter that fetches a product list through ProductListModel.onResult, wraps the request in
 * the view's loading indicator, and hands the raw result list to the view's onProductsLoaded.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract2.ProductContract;
import com.altebex.yiyuntong.mvp.business.ProductListModel;

import android.widget.Toast;

import java.util.List;

public class OrderDataPresenter<V extends BaseActivity & ProductContract.ProductListCallback>
        extends ProductContract.ProductPresenter {

    private V view;
    private ProductContract.ProductCallback model;

    public OrderDataPresenter(V view) {
        this.view = view;
        this.model = new ProductListModel();
    }

    @Override
    public void load() {
        this.view.showLoading2();
        this.model.onResult(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.onProductsLoaded((List) result);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading2();
                // The view itself serves as the Toast context, which the BaseActivity bound
                // allows. The model's failure message is shown as given.
                Toast.makeText(view, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
