/*
 * Loads the dynamics of one module through DynamicListRemote and hands the list to the fragment's
 * showDynamics.
 */
package com.altebex.yiyuntong.mvp.presenter3;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.contract.CrmDynamicListContract;
import com.altebex.yiyuntong.mvp.order.DynamicListRemote;

import java.util.List;

public class FragmentListPresenter<V extends BaseFragment & CrmDynamicListContract.View2>
        extends CrmDynamicListContract.Presenter {

    private V view;
    private CrmDynamicListContract.Model model;

    public FragmentListPresenter(V view) {
        this.view = view;
        model = new DynamicListRemote();
    }

    @Override
    public void loadDynamics(int moduleId) {
        model.queryDynamics(moduleId, new Callback2() {
            @Override
            public void onSuccess(Object result) {
                view.showDynamics((List) result);
                // active is inherited from the contract's presenter and is cleared only after a
                // successful load. On failure nothing runs, so it keeps its value and the fragment
                // gets no list.
                active = false;
            }

            @Override
            public void onFailure(Exception ex, String errorMsg) {
            }
        });

    }

}
