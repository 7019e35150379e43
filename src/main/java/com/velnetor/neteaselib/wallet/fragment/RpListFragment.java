package com.velnetor.neteaselib.wallet.fragment;

import android.os.Bundle;

import com.velnetor.neteaselib.base.http.HttpCallBack;
import com.velnetor.neteaselib.rp.fragment.RpRecordFragment;
import com.velnetor.neteaselib.wallet.http.WalletApi;

/**
 * My red packets in the wallet: the red-packet record list (received, argument index 0, or sent,
 * index 1), asked of the wallet API.
 */
public class RpListFragment extends RpRecordFragment {

    @Override
    protected void request(Bundle args, HttpCallBack callBack) {
        WalletApi.getRpList(getActivity(), args.getString("userId"), args.getString("thirdToken"), args.getInt("index"), callBack);
    }
}
