/*
 * Company list roles: the model fetches from a start index and replies through Callback2, the view
 * shows companies, and the presenter exposes a query search.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CompanyListContract {

    interface Model {
        void fetchCompanyList(int startIndex, Callback2 callback);
    }

    interface View2 {
        void showCompanyList(List<Company> companies);
    }

    abstract class Presenter {
        public abstract void searchCompanies(String query);
    }
}
