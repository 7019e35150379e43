/*
 * Bundles a company screen's model, view and presenter roles. Model calls answer through
 * Callback2, whose Object result the receiver must cast before the view gets a Company list or
 * multi-item entries.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface CompanyContract {

    interface Model {
        void refreshCompanies(Callback2 callback);
        void fetchCompanies(Callback2 callback);
    }

    interface View2 {
        void showCompanies(List<Company> companies);
        void showCompanyItems(List<? extends com.chad.library.adapter.base.entity.MultiItemEntity> items);
    }

    abstract class Presenter {
        public abstract void loadCompanies();
        public abstract void reloadCompanies(boolean forceRefresh);
    }
}
