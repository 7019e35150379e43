/*
 * Wraps Context.sendBroadcast behind one process-wide instance, so any class can send an Intent
 * broadcast by action string. The broadcast can optionally carry one Parcelable under "object", a
 * Parcelable list under "objList" or a string under "stringContent", and receivers must read those
 * exact extra keys. setContext must be called before any send method, because every send method
 * calls sendBroadcast on the stored context.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 广播发送者
 */

public class BroadcastSender {
    private Context context;
    private static BroadcastSender instance = new BroadcastSender();

    public void setContext(Context context) {
        this.context = context;
    }

    private BroadcastSender() {

    }

    public static BroadcastSender getInstance() {
        return instance;
    }

    public void sendBroadcastParcelable(String action, Parcelable data) {
        Intent intent = new Intent(action);
        intent.putExtra("object", data);
        context.sendBroadcast(intent);
    }

    public void sendBroadcastList(String action, ArrayList<Parcelable> list) {
        Intent intent = new Intent(action);
        intent.putExtra("objList", list);
        context.sendBroadcast(intent);
    }

    public void sendBroadcast(String action) {
        Intent intent = new Intent(action);
        context.sendBroadcast(intent);
    }

    public void sendBroadcastString(String action,String content){
        Intent intent = new Intent(action);
        intent.putExtra("stringContent",content);
        context.sendBroadcast(intent);
    }
}
