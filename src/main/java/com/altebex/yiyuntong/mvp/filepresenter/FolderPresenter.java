/*
 * Presenter for the two-step folder flow. fetchTeamFile sends the name check and, when no clash is
 * reported, returns folder and name to the view through showTeamFile. The actual creation is then
 * started by fetchTeamFileAt for an area or fetchTeam for a team. Both share createdCallback,
 * whose success ends in notifyTeam. Every request shows loading first and every handler hides it,
 * whether the call succeeds or fails.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CsTeamModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudfile.FolderSaveRepository;
import com.altebex.yiyuntong.mvp.cloudshare.TeamFileContract;
import com.altebex.yiyuntong.mvp.view.BaseView;

import org.json.JSONObject;

/**
 * Creates a folder: first checks the name in the parent folder, then saves it in an area
 * (/fdr/save) or in a team (/group/share/save/fdr), backed by FolderSaveRepository.
 */
public class FolderPresenter<T extends BaseView & TeamFileContract.TeamFileView> extends TeamFileContract.TeamFileModel {

    private T view;
    /**
     * Always a FolderSaveRepository, set in the constructor and used by all three requests.
     */
    private TeamFileContract.TeamFilePresenter repository;

    public FolderPresenter(T view) {
        this.view = view;
        repository = new FolderSaveRepository();
    }

    @Override
    public void fetchTeamFile(final CFileModel folder, final String name) {
        view.showLoading();
        repository.renameTeamFile(folder, name, new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                // "data" is true when the parent folder already holds a folder of that name.
                JSONObject json = (JSONObject) data;
                // A null result or a missing or non-true "data" key falls to showTeamFile. For
                // example, {"data":true} shows the name-exists message, while {"data":false} or {}
                // lets creation continue.
                if (json != null && json.optBoolean("data")) {
                    view.showMessage("文件夹名称已存在");
                } else {
                    // The final folder and name captured by this handler are passed back
                    // unchanged, so the view gets exactly what it asked to check.
                    view.showTeamFile(folder, name);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }

    @Override
    public void fetchTeamFileAt(CFileModel folder, String name, int areaType) {
        view.showLoading();
        // areaType is passed through untouched, and the repository chooses the area with it.
        repository.addTeamFile(folder, name, areaType, createdCallback());
    }

    @Override
    public void fetchTeam(CsTeamModel team, String name) {
        view.showLoading();
        repository.renameTeam(team, name, createdCallback());
    }

    /**
     * A new handler per call. The data returned on success is ignored, and the view only gets
     * notifyTeam.
     */
    private Callback2 createdCallback() {
        return new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                view.notifyTeam();
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        };
    }
}
