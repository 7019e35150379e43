/*
 * Relays the current transfer task count from an ACTION_TASK_NUM_CHANGE broadcast to
 * CloudStorageMainListener.updateTaskNum; other actions are ignored.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.CloudStorageMainListener;

public class ChangeTaskNumReceiver extends BroadcastReceiver {

    public static final String EXTRA_TASK_NUM = "EXTRA_TASK_NUM";

    private CloudStorageMainListener listener;

    public ChangeTaskNumReceiver(CloudStorageMainListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With the constant on the left, a null action simply fails the test.
        if("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_TASK_NUM_CHANGE".equals(intent.getAction())){
            // A broadcast without EXTRA_TASK_NUM reports 0 tasks.
            int num = intent.getIntExtra(EXTRA_TASK_NUM, 0);
            listener.updateTaskNum(num);
        }
    }
}
