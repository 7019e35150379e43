/*
 * Hands add-task broadcasts to the FileLoadService given at construction. An upload action passes
 * the list in EXTRA_UPLOAD_FILE to addUploadFiles, a download action passes EXTRA_DOWNLOAD_FILE to
 * addDownloadFiles, and any other action is ignored.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage2.service.FileLoadService;

import java.util.List;

//后台服务的添加任务广播接收者
public class AddTaskServiceReceiver extends BroadcastReceiver {
    private FileLoadService fileLoadService;
    public AddTaskServiceReceiver(FileLoadService fileLoadService) {
        this.fileLoadService=fileLoadService;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_UPLOAD_FILES":
                // A missing extra gives null, and that null is passed on unchanged. A value that
                // is not a List throws ClassCastException.
                List uploadListFile = (List) intent.getSerializableExtra("EXTRA_UPLOAD_FILE");
                fileLoadService.addUploadFiles(uploadListFile);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_ADD_DOWNLOAD_FILES":
                List downloadListFile = (List) intent.getSerializableExtra("EXTRA_DOWNLOAD_FILE");
                fileLoadService.addDownloadFiles(downloadListFile);
                break;
        }
    }
}
