/*
 * Feeds upload and download broadcasts from both areas into CsTaskActivity. Progress from the
 * personal and public areas goes to a single updateUploadProgress call, and finished uploads go to
 * updateUploadFile with a flag naming the area. Failed uploads are removed, and finished downloads
 * are added through addDownloadFile.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage2.CsTaskActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;

//-云存储任务-接受上-下载进度
public class TaskUploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions not listed here are ignored. A null action throws NullPointerException, and the
        // Context received must be a CsTaskActivity for the casts to succeed.
        switch (intent.getAction()){
            // Both progress actions share this branch, so the rate and key are handled the same
            // way whichever area sent them. A missing rate reads as 0.
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PERSON":
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PUBLIC":
                int uploadRate = intent.getIntExtra("EXTRA_UPLOAD_RATE", 0);
                String  objectKey = intent.getStringExtra("EXTRA_OBJECT_KEY");
                ((CsTaskActivity)context).updateUploadProgress(uploadRate,objectKey);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_DOWNLOAD_PROGRESS_CHANGE":
                // Download progress carries its rate as a String, which is null if absent, unlike
                // the int rate for uploads.
                String downloadRate = intent.getStringExtra("EXTRA_DOWNLOAD_RATE");
                String  objectKey1 = intent.getStringExtra("EXTRA_OBJECT_KEY");
                ((CsTaskActivity)context).updateDownloadProgress(downloadRate,objectKey1);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PUBLIC":
                CsFileModel csUploadingFile = (CsFileModel) intent.getSerializableExtra("EXTRA_FINISHED_UPLOAD_FILE");
                ((CsTaskActivity)context).updateUploadFile(csUploadingFile,false);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PERSON":
                CsFileModel csUploadingFile1 = (CsFileModel) intent.getSerializableExtra("EXTRA_FINISHED_UPLOAD_FILE");
                ((CsTaskActivity)context).updateUploadFile(csUploadingFile1,true);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_FAIL":
                // A failure is read from its own extra key, EXTRA_FINISHED_UPLOAD_FILE_FAIL, not
                // from the key that finished uploads use.
                CsFileModel fail = (CsFileModel) intent.getSerializableExtra("EXTRA_FINISHED_UPLOAD_FILE_FAIL");
                ((CsTaskActivity)context).removeUploadFile(fail);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_DOWNLOAD_FILE":
                // The download CsFileModel is null if the extra is missing, and it is passed on as
                // is.
                CsFileModel csFileModel = (CsFileModel) intent.getSerializableExtra("EXTRA_FINISHED_DOWNLOAD_FILE");
                ((CsTaskActivity)context).addDownloadFile(csFileModel);
                break;
        }
    }
}
