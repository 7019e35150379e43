/*
 * Feeds the transfer list with service broadcasts. Upload and download progress are reported per
 * object key, and the finish of either kind collapses into one onTaskFinished call. Unlike
 * DownloadProgressReceiver, it does no key filtering and passes every key through to the listener.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.TransferTaskListener;

public class UploadAndDownloadServiceReceiver extends BroadcastReceiver {

    private TransferTaskListener listener;

    public UploadAndDownloadServiceReceiver(TransferTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_UPLOAD_PROGRESS_CHANGE":
                String objectKey = intent.getStringExtra("EXTRA_OBJECT_KEY");
                // Progress defaults to 0 when absent; upload and download use different extra
                // names, EXTRA_UPLOAD_RATE and EXTRA_DOWNLOAD_RATE.
                int rate = intent.getIntExtra("EXTRA_UPLOAD_RATE", 0);
                listener.onUploadProgress(objectKey, rate);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE":
                String objectKey1 = intent.getStringExtra("EXTRA_OBJECT_KEY");
                int rate1 = intent.getIntExtra("EXTRA_DOWNLOAD_RATE", 0);
                listener.onDownloadProgress(objectKey1,rate1);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_UPLOAD_FILE_FINISH":
            // Both finish actions fall through to the same call, and no object key or path is
            // forwarded, so this call alone does not say which task ended.
            case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_DOWNLOAD_FILE_FINISH":
                listener.onTaskFinished();
                break;
            default:
                break;
        }
    }
}
