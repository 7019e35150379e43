/*
 * Roles for a linkman screen whose view declares nothing. The presenter exposes removeLinkman, and
 * the model exposes addLinkman with a callback.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.model.DisLinkman;
import com.altebex.yiyuntong.mvp.Callback2;

public interface DisLinkmanDeleteContract {
    interface DisLinkmanDeleteView {
    }

    interface DisLinkmanDeleteModel {
        void addLinkman(DisLinkman linkman, Callback2 callback);
    }

    abstract class DisLinkmanDeletePresenter {
        public abstract void removeLinkman(DisLinkman linkman);
    }
}
