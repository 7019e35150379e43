/*
 * Forwards download broadcasts to CsShowFileActivity. A progress change passes the string rate and
 * object key to updateDownloadProgress, a finished download passes its CsFileModel to
 * onDownloadReady, and other actions are ignored.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage2.CsShowFileActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;

//-查看文件的广播接收者
public class ShowFileDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Context given to onReceive must be a CsShowFileActivity, or the cast throws
        // ClassCastException. A null action throws NullPointerException.
        switch (intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE":
                // The download rate arrives as a String, not as an int like the upload rate.
                // getStringExtra gives null when the extra is absent.
                String downloadRate = intent.getStringExtra("EXTRA_DOWNLOAD_RATE");
                String objectKey = intent.getStringExtra("EXTRA_OBJECT_KEY");
                ((CsShowFileActivity)context).updateDownloadProgress(downloadRate,objectKey);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_DOWNLOAD_FILE":
                CsFileModel csFileModel = (CsFileModel) intent.getSerializableExtra("EXTRA_FINISHED_DOWNLOAD_FILE");
                ((CsShowFileActivity)context).onDownloadReady(csFileModel);
                break;
        }
    }
}
