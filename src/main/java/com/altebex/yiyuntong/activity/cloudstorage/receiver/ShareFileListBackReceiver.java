/*
 * Passes an ACTION_PUBLIC_FILE_BACK broadcast to ShareFileListBackListener.handleBack with the
 * EXTRA_FILE_TYPE string. This follows the same back handling that FileListBackReceiver uses for
 * the personal file list.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.ShareFileListBackListener;

/**
 * 获取上级文件返回文件刷新
 */
public class ShareFileListBackReceiver extends BroadcastReceiver {

    private ShareFileListBackListener listener;

    public ShareFileListBackReceiver(ShareFileListBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch(intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_PUBLIC_FILE_BACK":
                // If the extra is absent, handleBack receives null; the listener decides what the
                // type string means.
                String type = intent.getStringExtra("EXTRA_FILE_TYPE");
                listener.handleBack(type);
                break;
            default:
                break;
        }
    }
}
