/*
 * Shows a policy detail screen from a PolicyModel carried in the launching Intent, then asks a
 * policy model to load that policy by its mentid. The view receives the policy serialized to JSON
 * and the object itself before the network request starts.
 */
package com.altebex.yiyuntong.mvp.presenter.list;

import com.altebex.yiyuntong.activity.BaseActivity;
import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.policy.PolicyContract;
import com.altebex.yiyuntong.mvp.presenter.share.DecisionQrCodePresenter;
import com.altebex.yiyuntong.utils.JsonHelper;

public class PolicyPresenter<V extends BaseActivity & PolicyContract.PolicyCallback> extends PolicyContract.PolicyPresenter {

    private V view;
    private PolicyContract.PolicyUserCallback model;
    private PolicyModel policy;

    public PolicyPresenter(V view) {
        this.view = view;
        this.model = new DecisionQrCodePresenter();
        // The extra key is the PolicyModel simple class name, so the launching code must put the
        // policy under that same key.
        this.policy = (PolicyModel) view.getIntent().getSerializableExtra(PolicyModel.class.getSimpleName());

    }

    @Override
    public void loadPolicyDetail() {
        view.onPolicyLoaded(JsonHelper.toJson(PolicyModel.class, policy), this.policy);
        model.loadPolicy(policy.getMentid(), new Callback2() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onFailure(Exception e, String msg) {

            }
        });
    }
}
