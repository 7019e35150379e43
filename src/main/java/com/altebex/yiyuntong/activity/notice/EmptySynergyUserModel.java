package com.altebex.yiyuntong.activity.notice;

import com.altebex.yiyuntong.mvp.Callback2;
import com.altebex.yiyuntong.mvp.module.contacts.SynergyListContract;

/**
 * Model whose onViewAttached does nothing; the callback is never called.
 */
public class EmptySynergyUserModel implements SynergyListContract.Model {

    @Override
    public void loadApproveUsers(Callback2 callback) {

    }
}
