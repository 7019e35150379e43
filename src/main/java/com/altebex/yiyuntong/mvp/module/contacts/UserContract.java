/*
 * User lookup roles: the model adds a client or supplier and finds a user by mobile, both from a
 * JSON query string through Callback2. The view shows users or an empty state.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.UserData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface UserContract {

    interface Model {
        void addClientSupplier(String queryJson, Callback2 callback);
        void findUserByMobile(String queryJson, String mSumItemId, Callback2 callback);
    }

    interface View2 {
        void showUsers(List<UserData> data);
        void showEmpty();
    }

    abstract class Presenter {
        public abstract void loadUser(String queryJson,String departmentId);
        /**
         * Carries userId and titleName beyond what the model's findUserByMobile accepts.
         */
        public abstract void loadUserDetail(String queryJson, String mSumItemId, String userId, String titleName);
    }
}
