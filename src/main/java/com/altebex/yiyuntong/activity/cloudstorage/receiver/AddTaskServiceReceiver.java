/*
 * Forwards broadcasts that add new transfer work to an AddTaskListener. One action carries a list
 * of files to upload and the other a list to download; each list is read from a Serializable extra
 * and passed on unchanged.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.AddTaskListener;

import java.util.List;

public class AddTaskServiceReceiver extends BroadcastReceiver {

    private AddTaskListener listener;

    public AddTaskServiceReceiver(AddTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_UPLOAD_FILES":
                // The extra is cast to a raw List; a missing extra yields null, which is handed to
                // the listener as is.
                List addUplaodList = (List) intent.getSerializableExtra("EXTRA_UPLOAD_FILE");
                listener.addUploadFiles(addUplaodList);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_ADD_DOWNLOAD_FILES":
                List addDownloadList = (List) intent.getSerializableExtra("EXTRA_DOWNLOAD_FILE");
                listener.addDownloadFiles(addDownloadList);
                break;
            default:
                break;
        }
    }
}
