/*
 * Company search roles: presenter and model both search by name, the model answering through a
 * callback, and the view shows the matching company records.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.dms.DmsCompanyInfoData;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CompanyListContract {


    interface CompanyListView {
        void showCompanies(List<DmsCompanyInfoData> datas);
    }

    interface CompanyListModel {
        void searchCompanies(String name, Callback2 callback2);

    }

    abstract class CompanyListPresenter {
        public abstract void searchCompanies(String name);
    }
}
