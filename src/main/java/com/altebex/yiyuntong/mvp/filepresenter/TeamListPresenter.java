/*
 * Loads the team list through a GroupShareListRemote when onStart is called and shows it in the
 * bound view, with a loading indicator around the request.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.TeamListContract;
import com.altebex.yiyuntong.mvp.cloudfile.GroupShareListRemote;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

public class TeamListPresenter<T extends BaseView & TeamListContract.TeamListView> extends TeamListContract.TeamListPresenter {

    private T view;
    private TeamListContract.TeamListModel repository;

    public TeamListPresenter(T view) {
        this.view = view;
        repository = new GroupShareListRemote();
    }

    @Override
    public void onStart() {
        view.showLoading();
        // Both branches hide the loading indicator before anything else. The result is passed to
        // showTeams as a raw List without checks.
        repository.loadTeams(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                List teams = ( List ) data;
                view.showTeams(teams);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }
}
