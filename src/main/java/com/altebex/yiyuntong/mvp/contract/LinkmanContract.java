/*
 * Declares saving one CrmLinkmanBean; the view is told with onDone, and the model takes the
 * Callback2 before the linkman.
 */
package com.altebex.yiyuntong.mvp.contract;

import com.altebex.yiyuntong.model.crm_new.CrmLinkmanBean;
import com.altebex.yiyuntong.mvp.Callback2;

public interface LinkmanContract {

    interface View2 {
        void onDone();
    }

    interface Model {
        void saveLinkman(Callback2 callback2, CrmLinkmanBean linkman);
    }

    abstract class Presenter {
        abstract public void saveLinkman(CrmLinkmanBean linkman);
    }
}
