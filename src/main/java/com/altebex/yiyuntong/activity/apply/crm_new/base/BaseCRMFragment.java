/*
 * Fragment counterpart of the CRM base activity. In onCreate it takes showType from the fragment
 * arguments. dispatchShowType calls onNotOwner when the session user is not the logged-in user,
 * then the hook for showType 1, 3 or 4. There is no owner callback, no ownership flag and no case
 * for showType 2.
 */
package com.altebex.yiyuntong.activity.apply.crm_new.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.BaseFragment;
import com.altebex.yiyuntong.session.UserSession;

public abstract class BaseCRMFragment extends BaseFragment {

    protected int showType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Arguments must be set before the fragment is created; a null bundle throws
        // NullPointerException here. A missing key gives 0.
        showType = arguments.getInt("showType",0);
    }

    /**
     * 根据当前登录用户是否为数据所有者以及showType分发回调
     */
    protected void dispatchShowType() {
        if (!UserSession.getInstance().getUserData().getUserid()
                .equals(UserSession.getInstance().getLoginUserId())) {
            onNotOwner();
        }
        // showType 2, 0 and any other value run no hook here.
        switch (showType) {
            case 1:
                onShowTypeOne();
                break;
            case 3:
                onShowTypeThree();
                break;
            case 4:
                onShowTypeFour();
                break;
        }
    }

    /**
     * 权限相关
     */
    protected abstract void onNotOwner();

    protected void onShowTypeOne(){

    }

    protected void onShowTypeThree(){

    }

    protected void onShowTypeFour(){

    }
}
