/*
 * Loads the list of users for approval through SynergyUserModel and shows it in the view. A
 * loading indicator surrounds the request and is hidden on both outcomes.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyListContract;
import com.altebex.yiyuntong.mvp.group.SynergyUserModel;

import java.util.List;

public class ItemListPresenter<V extends BaseActivity & SynergyListContract.View2> extends SynergyListContract.Presenter {
    private V view;
    private SynergyUserModel model;

    public ItemListPresenter(V view) {
        this.view=view;
        model=new SynergyUserModel();
    }

    @Override
    public void loadSynergyList() {
        view.showLoading2();
        model.loadApproveUsers(new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                // The raw List from the model is handed to showSynergyList unchecked. On failure
                // the view only loses its loading indicator.
                view.showSynergyList((List)result);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.hideLoading2();
            }
        });
    }
}
