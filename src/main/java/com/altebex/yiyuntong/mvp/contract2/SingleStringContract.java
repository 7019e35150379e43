/*
 * Roles for submitting one string: the model queries it with a callback, and the view shows a
 * success flag.
 */
package com.altebex.yiyuntong.mvp.contract2;

import com.altebex.yiyuntong.mvp.Callback2;

public interface SingleStringContract {
    interface SingleStringView {
        void showResult(boolean success);
    }

    interface SingleStringModel {
        void queryString(String linkDocNo, Callback2 callback);
    }

    abstract class SingleStringPresenter {
        public abstract void submitString(String str);
    }
}
