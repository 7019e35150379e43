/*
 * Presenter that sends one string, an account name, to a RegistrationRepository and shows the
 * boolean answer on a BaseActivity that implements SingleStringView, with a loading indicator
 * around the call.
 */
package com.altebex.yiyuntong.mvp.presenter4;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.business.RegistrationRepository;
import com.altebex.yiyuntong.mvp.contract2.SingleStringContract;

public class CheckPresenter<V extends BaseActivity & SingleStringContract.SingleStringView> extends SingleStringContract.SingleStringPresenter {
    private V view ;
    private SingleStringContract.SingleStringModel model  ;
    public CheckPresenter(V view) {
        this.view = view ;
        model = new RegistrationRepository() ;
    }

    @Override
    public void submitString(String accountName) {
        view.showLoading2();
        model.queryString( accountName, new Callback2() {
            @Override
            public void onSuccess(Object object) {
                view.hideLoading2();
                // The result is unboxed from Object to boolean, so the model must deliver a
                // non-null Boolean. A failure only hides the indicator and shows nothing.
                boolean check = (boolean)object ;
                view.showResult(check) ;
            }

            @Override
            public void onFailure(Exception e, String message) {
                view.hideLoading2();
            }

        });
    }
}
