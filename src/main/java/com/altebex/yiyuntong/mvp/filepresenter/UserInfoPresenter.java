/*
 * Loads user data for the view through the cloudfile UserInfoPresenter created in the constructor.
 * fetchCurrent shows the current user's info; fetchUser gets a role string for a file, stores it
 * on that file and shows it as a hint. Both show a loading state first and hide it before showing
 * the result or a failure toast.
 */
package com.altebex.yiyuntong.mvp.filepresenter;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.cloudshare.UserInfoContract.UserInfoModel;
import com.altebex.yiyuntong.mvp.cloudshare.UserInfoContract;
import com.altebex.yiyuntong.mvp.cloudshare.UserInfoContract.UserInfoView;
import com.altebex.yiyuntong.mvp.view.BaseView;

public class UserInfoPresenter<T extends BaseView & UserInfoView> extends UserInfoModel {
    private T view;
    private UserInfoContract.UserInfoPresenter model;

    public UserInfoPresenter(T view) {
        this.view = view;
        // Fully qualified because this class has the same simple name.
        model=new com.altebex.yiyuntong.mvp.cloudfile.UserInfoPresenter();
    }
    @Override
    public void fetchCurrent() {
        view.showLoading();
        model.loadCurrentUser(new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                view.hideLoading();
                // The callback's Object must be a CpcUserInfo or this cast throws.
                view.showUserInfo((CpcUserInfo)obj);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void fetchUser(CFileModel file) {
        view.showLoading();
        model.loadUser(file, new Callback2() {
            @Override
            public void onSuccess(Object obj) {
                view.hideLoading();
                // For this call the model returns a String, used both as the file's role code and
                // as the hint text.
                String hint=(String)obj;
                // Writes into the caller's file object, so code holding the same CFileModel sees
                // the new role code after the callback.
                file.setFdrRoleCode(hint);
                view.showHint(hint);
            }

            @Override
            public void onFailure(Exception e, String msg) {
                view.hideLoading();
                view.showToast(msg);
            }
        });
    }
}
