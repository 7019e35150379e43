/*
 * Watches download broadcasts for one CSFileModel and reports only those whose EXTRA_OBJECT_KEY
 * equals the file's OSS key. Progress broadcasts pass the rate to onDownloadProgress. A finish
 * broadcast first stores the local path on the model and then calls onDownloadFinished.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.DownloadProgressListener;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;

/**

 下载过程中广播监听器
 */
public class DownloadProgressReceiver extends BroadcastReceiver
{

    /**
     * The model is the one passed to the constructor, so the path written on finish is visible to
     * whoever holds that object.
     */
    private CSFileModel fileModel;

    private DownloadProgressListener listener;

    public DownloadProgressReceiver(DownloadProgressListener listener,CSFileModel file) {
        this.fileModel = file;
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch(intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE":
                // 获取到下载进度
                String objectKey1 = intent.getStringExtra("EXTRA_OBJECT_KEY");
                // A missing rate extra reads as 0.
                int progress = intent.getIntExtra("EXTRA_DOWNLOAD_RATE", 0);
                if(objectKey1.equals(fileModel.getFiOssKey())){
                    listener.onDownloadProgress(progress);
                }
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_FILE_FINISH":
                String objectKey = intent.getStringExtra("EXTRA_OBJECT_KEY");
                if(objectKey.equals(fileModel.getFiOssKey())){
                    // 下载成功
                    String localPath = intent.getStringExtra("EXTRA_LOCAL_PATH_ON_SUCCESS");
                    // The path is set before the listener runs, so onDownloadFinished can read it
                    // from the model.
                    fileModel.setLocalFilePath(localPath);
                    listener.onDownloadFinished();
                }
                break;
            default:
                break;
        }
    }
}
