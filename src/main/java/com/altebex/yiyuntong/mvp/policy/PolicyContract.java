/*
 * Declares the policy contract: a callback that delivers a PolicyModel with its id, a loader that
 * fetches a policy by id through a Callback2, and an abstract presenter that loads the policy
 * detail.
 */
package com.altebex.yiyuntong.mvp.policy;

import com.altebex.yiyuntong.model.PolicyModel;
import com.altebex.yiyuntong.mvp.Callback2;

/**
 * 政策的契约
 *
 */

public interface PolicyContract {

    /**
     * 政策的回调
     */
    public interface PolicyCallback {
        void onPolicyLoaded(String id, PolicyModel model);
    }

    public interface PolicyUserCallback {
        void loadPolicy(String id, Callback2 callback);
    }

    public abstract class PolicyPresenter {
        public abstract void loadPolicyDetail();
    }
}
