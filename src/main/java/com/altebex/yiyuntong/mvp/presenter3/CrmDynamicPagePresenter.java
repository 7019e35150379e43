/*
 * Fetches one page of dynamics from a CrmDevelopmentRemote model and passes the returned list to
 * the fragment's showDynamics. The caller supplies the page number and this presenter keeps no
 * paging state; a failed request leaves the view unchanged.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.mvp.RequestCallback;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicPageContract;
import com.altebex.yiyuntong.mvp.order.CrmDevelopmentRemote;

import java.util.List;

public class CrmDynamicPagePresenter<V extends BaseFragment & CrmDynamicPageContract.View2>
        extends CrmDynamicPageContract.Presenter {
    private V view;
    private CrmDynamicPageContract.Model model;

    public CrmDynamicPagePresenter(V view) {
        this.view = view;
        model = new CrmDevelopmentRemote();
    }

    @Override
    public void loadDynamics(int page) {
        model.queryDynamics(page, new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                ((CrmDynamicPageContract.View2) view).showDynamics((List) o);
                // This flag is cleared only after the list has been handed to the view, so a
                // failed request leaves it as it was.
                active = false;
            }

            @Override
            public void onFailure(Exception ex, String msg) {
            }
        });
    }
}
