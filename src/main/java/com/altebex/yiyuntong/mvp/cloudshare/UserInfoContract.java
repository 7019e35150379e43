/*
 * Loads user information either for the current user or from a CFileModel; the presenter adds a
 * Callback2, the abstract model has one fetch method for each case, and the view shows a
 * CpcUserInfo or a hint string.
 */
package com.altebex.yiyuntong.mvp.cloudshare;

import com.altebex.yiyuntong.model.cs.CFileModel;
import com.altebex.yiyuntong.model.cs.CpcUserInfo;
import com.altebex.yiyuntong.mvp.Callback2;

public interface UserInfoContract {

    interface UserInfoPresenter {

        void loadCurrentUser(Callback2 callback);

        void loadUser(CFileModel fileModel, Callback2 callback);

    }

    interface UserInfoView {

        void showUserInfo(CpcUserInfo userInfo);

        void showHint(String error);

    }

    abstract class UserInfoModel {

        public abstract void fetchCurrent();

        public abstract void fetchUser(CFileModel fileModel);

    }

}
