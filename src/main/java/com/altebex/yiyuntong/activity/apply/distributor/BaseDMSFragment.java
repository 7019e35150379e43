/*
 * Fragment counterpart of the distributor base. It takes showType from its arguments, and
 * dispatchShowType runs a hook only for values 1, 3 and 4. Values 0, 2 and any others run nothing.
 */
package com.altebex.yiyuntong.activity.apply.distributor;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.activity.BaseFragment;

public class BaseDMSFragment extends BaseFragment {

    protected int showType;

    protected void dispatchShowType() {
        switch (showType) {
            case 1:
                onType1();
                break;
            case 3:
                onType3();
                break;
            case 4:
                onType4();
                break;
            default:
                break;
        }
    }







    protected void onType4() {
    }

    protected void onType1() {
    }

    protected void onType3() {
    }

@Override
public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment must be created with an arguments bundle, because getArguments() is
    // dereferenced here. A missing showType key gives 0.
    showType=getArguments().getInt("showType",0);
}
}
