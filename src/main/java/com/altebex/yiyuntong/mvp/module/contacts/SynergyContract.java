/*
 * Synergy list roles: the model loads link logs by query and deletes a link log given a start
 * index, both through Callback2. The view shows the list and, separately, a total count, and the
 * presenter loads all or one page.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface SynergyContract {

    interface Model {
        void deleteLinkLog(int startIndex, Callback2 callback);
        void loadLinkLogs(String query, Callback2 callback);
    }

    interface View2 {
        void showSynergies(List<SynergyBean> data);
        void showSynergyCount(int total);
    }

    abstract class Presenter {
        public abstract void loadSynergies();
        public abstract void loadSynergyPage(int page);
    }
}
