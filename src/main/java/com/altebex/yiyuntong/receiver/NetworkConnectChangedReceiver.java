/*
 * Turns each connectivity broadcast it receives into a NetworkStateEvent. The event carries
 * whether a network is available at that moment and is posted on the default EventBus.
 */
package com.altebex.yiyuntong.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.sdk.event.NetworkStateEvent;
import com.altebex.sdk.util.MiscUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络连接变化广播接收者：把网络是否可用通过 EventBus 发给各页面（BaseActivity.onNetworkChangeEvent 显示提示条）。
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new NetworkStateEvent(MiscUtils.isNetworkAvailable(context)));
    }
}
