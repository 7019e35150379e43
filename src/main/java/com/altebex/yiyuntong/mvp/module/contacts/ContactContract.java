/*
 * Contact roles around companies: the model invites a company or searches by query and replies
 * through Callback2, the presenter loads contacts for one company or by keyword, and the view
 * shows company contacts.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface ContactContract {

    interface Model {
        void inviteCompany(Company company, Callback2 callback);
        void searchCompanies(String query, Callback2 callback);
    }

    interface View2 {
        void showCompanyContacts(List<Company> companies);
    }

    abstract class Presenter {
        public abstract void loadContacts(Company company);
        public abstract void searchContacts(String keyword);
    }
}
