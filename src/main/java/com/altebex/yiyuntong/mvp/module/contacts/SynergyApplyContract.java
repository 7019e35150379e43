/*
 * Roles for handling a SynergyApply: the model approves or rejects one through Callback2, the
 * presenter loads or refreshes, and the view shows and hides a loading indicator.
 */
package com.altebex.yiyuntong.mvp.module.contacts;

import com.altebex.yiyuntong.model.SynergyApply;
import com.altebex.yiyuntong.mvp.Callback2;

public interface SynergyApplyContract {

    interface Model {
        void approve(SynergyApply apply, Callback2 callback);
        void reject(SynergyApply apply, Callback2 callback);
    }

    interface View2 {
        void showApplyLoading();
        void hideApplyLoading();
    }

    abstract class Presenter {
        public abstract void loadSynergyApply();
        public abstract void refreshSynergyApply();
    }
}
