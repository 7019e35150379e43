/*
 * Fetches the available roles through a RoleGroupRepository and shows them in the bound view, with
 * a loading indicator around the request.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.RoleContract;
import com.altebex.yiyuntong.mvp.cloudfile.RoleGroupRepository;
import com.altebex.yiyuntong.mvp.view.BaseView;

import java.util.List;

public class MemberListPresenter<T extends BaseView & RoleContract.RoleView> extends RoleContract.RoleBaseModel {

    private T view;
    private RoleContract.RolePresenter repository;

    public MemberListPresenter(T view) {
        this.view = view;
        repository = new RoleGroupRepository();
    }

    @Override
    public void fetchRoles() {
        view.showLoading();
        // Both outcomes hide the loading indicator first, so it never stays up once the repository
        // answers. The result is passed on unchanged as a raw List.
        repository.loadRoles(new Callback2() {
            @Override
            public void onSuccess(Object data) {
                view.hideLoading();
                List teamRoles = ( List ) data;
                view.showRoles(teamRoles);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showMessage(msg);
            }
        });
    }
}
