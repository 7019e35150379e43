/*
 * Invitation roles: the model loads invite records and adds or refuses a company through
 * Callback2. The presenter loads records and sends or cancels an invitation for a Company, and the
 * view shows a record or an empty state, or hides loading.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.Company;
import com.altebex.yiyuntong.model.InviteRecordBean;
import com.altebex.yiyuntong.mvp.Callback2;

public interface InviteContract {

    interface Model {
        void loadInviteRecords(Callback2 callback);
        void addCompany(Company company, Callback2 callback);
        void refuseCompany(Company company, Callback2 callback);
    }

    interface View2 {
        void showInviteRecord(InviteRecordBean record);
        void showInviteEmpty();
        void hideInviteLoading();
    }

    abstract class Presenter {
        public abstract void loadInviteRecords();
        public abstract void sendInvitation(Company company);
        public abstract void cancelInvitation(Company company);
    }
}
