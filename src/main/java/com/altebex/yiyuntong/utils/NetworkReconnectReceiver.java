/*
 * BroadcastReceiver that reads the active network on each broadcast and calls the listener only
 * when the connected state differs from the one seen on the previous broadcast, kept in
 * lastConnected.
 */
package com.altebex.yiyuntong.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches connectivity broadcasts and tells its listener whenever the device goes on or off line.
 */
public class NetworkReconnectReceiver extends BroadcastReceiver {

    public interface ReconnectListener {
        void onNetworkChanged(boolean connected);
    }

    private ReconnectListener reconnectListener;
    private Boolean lastConnected;

    public void setReconnectListener(ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        // lastConnected is null until the first broadcast, so that one only records the state and
        // never fires; offline, offline, online fires once, with true.
        boolean changed = lastConnected != null && lastConnected != connected;
        lastConnected = connected;
        if (changed && reconnectListener != null) {
            reconnectListener.onNetworkChanged(connected);
        }
    }
}
