/*
 * Shows and edits link logs for one synergy type. The type is read from the launching Intent at
 * construction and passed to SynergyLinkModel. Both calls show a loading indicator and hide it on
 * success or failure.
 */
package com.altebex.yiyuntong.mvp.presenter;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyContract;
import com.altebex.yiyuntong.mvp.group.SynergyLinkModel;

import java.util.List;

public class SynergyListPresenter<V extends BaseActivity & SynergyContract.View2> extends SynergyContract.Presenter {

    private V view;
    private SynergyLinkModel model;
    private String synergyType;

    public SynergyListPresenter(V view) {
        this.view=view;
        model=new SynergyLinkModel();
        // Read once when the presenter is created. It is null if the Intent carries no
        // "synergyType" extra.
        synergyType=view.getIntent().getStringExtra("synergyType");
    }

    @Override
    public void loadSynergies() {
        view.showLoading2();
        model.loadLinkLogs(synergyType, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showSynergies((List)result);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.hideLoading2();
            }
        });
    }

    @Override
    public void loadSynergyPage(int page) {
        view.showLoading2();
        // The int is passed to deleteLinkLog. On success the same value goes to showSynergyCount,
        // and the list is not reloaded here.
        model.deleteLinkLog(page, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading2();
                view.showSynergyCount(page);
            }

            @Override
            public void onFailure(Exception ex, String errMsg) {
                view.hideLoading2();
            }
        });
    }

}
