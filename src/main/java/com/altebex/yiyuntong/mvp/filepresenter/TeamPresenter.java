/*
 * Presenter for team creation and renaming. Each method shows loading, calls the
 * GroupShareRepository built in the constructor and hides loading in both outcomes. buildFile
 * hands the repository's result to the view as a CsCreateTeamSuccessModel, while buildTeam ignores
 * the result and only calls notifyCreated. Failures show the repository's message.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsCreateTeamSuccessModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.GroupShareRepository;
import com.altebex.yiyuntong.mvp.cloudshare.TeamCreateContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

/**
 * Creates a team under the team-share folder, or renames an existing team, backed by
 * GroupShareRepository.
 */
public class TeamPresenter<T extends BaseView & TeamCreateContract.TeamCreateView> extends TeamCreateContract.TeamCreateModel {

    private T view;
    private TeamCreateContract.TeamCreatePresenter repository;

    public TeamPresenter(T view) {
        this.view = view;
        repository = new GroupShareRepository();
    }

    @Override
    public void buildFile(CFileModel folder, String name) {
        view.showLoading();
        repository.createWithFile(folder, name, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // Unchecked cast: the repository must deliver a CsCreateTeamSuccessModel, or this
                // throws ClassCastException inside the callback.
                view.showCreated((CsCreateTeamSuccessModel) data);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void buildTeam(CsTeamModel team, String name) {
        view.showLoading();
        repository.createTeam(team, name, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // No data reaches the view here. It is told only that the change succeeded.
                view.notifyCreated();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }
}
