/*
 * Calls OptionFileRefreshListener.refresh whenever a file-changing operation succeeds: creating a
 * folder, or renaming, deleting or moving a file from search. No extras are read here, so every
 * listed action triggers the same refresh.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.OptionFileRefreshListener;

public class OptionFileRefreshReceiver extends BroadcastReceiver {

    private OptionFileRefreshListener listener;

    public OptionFileRefreshReceiver(OptionFileRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison puts the constant first, so a null action matches none of them instead
        // of throwing.
        if ("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_NEW_FOLDER_SUCCESS".equals(intent.getAction())
                || "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_RENAME_SUCCESS".equals(intent.getAction())
                || "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_DELETE_SUCCESS".equals(intent.getAction())
                || "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_MOVE_SUCCESS".equals(intent.getAction())
        ) {
            listener.refresh();
        }
    }

}
