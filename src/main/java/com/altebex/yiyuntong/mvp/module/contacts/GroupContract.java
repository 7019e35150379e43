/*
 * Group management roles: the model loads group companies, relieves a company in a selected group
 * from a start index, and sorts a list of companies, all through Callback2. The view receives one
 * GroupManagementBean.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.GroupManagementBean;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface GroupContract {

    interface Model {
        void loadGroupCompanies(Callback2 callback);
        void relieveCompany(String selectedGroupId, int startIndex, Callback2 callback);
        void sortCompanies(List<Company> companiesToSave, Callback2 callback);
    }

    interface View2 {
        void showGroupManagement(GroupManagementBean data);
    }

    abstract class Presenter {
        public abstract void loadGroups();
        public abstract void refreshGroups();
        public abstract void loadGroupPage(String selectedGroupId, int startIndex);
        /**
         * Takes the same List<Company> type as the model's sortCompanies.
         */
        public abstract void saveCompanies(List<Company> companiesToSave);
    }
}
