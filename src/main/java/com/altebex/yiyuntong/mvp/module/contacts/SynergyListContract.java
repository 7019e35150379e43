/*
 * Synergy list roles: the model loads approve users through Callback2, the presenter has a load
 * with no arguments, and the view shows SynergyBean items.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.SynergyBean;
import com.altebex.yiyuntong.mvp.Callback2;

import java.util.List;

public interface SynergyListContract {

    interface Model {
        void loadApproveUsers(Callback2 callback);
    }

    interface View2 {
        void showSynergyList(List<SynergyBean> synergies);
    }

    abstract class Presenter {
        public abstract void loadSynergyList();
    }
}
