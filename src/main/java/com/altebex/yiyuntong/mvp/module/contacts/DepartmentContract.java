/*
 * Department screen roles: the model syncs departments and loads friend groups and contacts, each
 * answering through Callback2. The view shows a department, its contacts or its companies, plus a
 * loading state.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.ContactData;
import com.altebex.yiyuntong.model.DepartmentData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface DepartmentContract {

    interface Model {
        void syncDepartments(Callback2 callback);
        void loadFriendGroups(Callback2 callback);
        void loadContacts(Callback2 callback);
    }

    interface View2 {
        void showDepartment(DepartmentData data);
        void showDepartmentContacts(List<ContactData> data);
        /**
         * A single boolean switch stands in for separate show and hide calls for the loading
         * state.
         */
        void setLoadingState(boolean isLoading);
        void showDepartmentCompanies(List<Company> data);
    }

    abstract class Presenter {
        public abstract void loadDepartment();
        public abstract void loadDepartmentContacts();
        public abstract void refreshDepartment();
        public abstract void loadDepartmentCompanies();
    }
}
