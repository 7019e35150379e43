/*
 * Turns public-area upload broadcasts into calls on CsPublicAreaActivity. A progress change passes
 * the int rate and object key, a finished upload passes its CsFileModel to onFileUploaded, and a
 * request for the uploading files triggers sendRegisterToService.
 */
package com.altebex.yiyuntong.activity.cloudstorage2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage2.CsPublicAreaActivity;
import com.altebex.yiyuntong.activity.cloudstorage2.model.CsFileModel;

//-企业共享区-接受上传进度
public class PublicAreaUploadReceiver extends BroadcastReceiver {
    private Context context;

    public PublicAreaUploadReceiver(Context context) {
       this.context=context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The casts use the Context passed to onReceive, which shadows the field. That Context
        // must be a CsPublicAreaActivity or a ClassCastException follows, and a null action throws
        // NullPointerException.
        switch (intent.getAction()){
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_UPLOAD_PROGRESS_CHANGE_PUBLIC":
                // A missing rate extra reads as 0.
                int uploadRate1 = intent.getIntExtra("EXTRA_UPLOAD_RATE", 0);
                String  objectKey1 = intent.getStringExtra("EXTRA_OBJECT_KEY");
                ((CsPublicAreaActivity)context).updateUploadProgress(uploadRate1,objectKey1);
                break;
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_FINISHED_UPLOADED_FILE_PUBLIC":
                CsFileModel csUploadingFile = (CsFileModel) intent.getSerializableExtra("EXTRA_FINISHED_UPLOAD_FILE");
                ((CsPublicAreaActivity)context).onFileUploaded(csUploadingFile);
                break;
            // The personal-area receiver uses the same action name, so one broadcast reaches both
            // when both are registered.
            case "com.altebex.yiyuntong.activity.cloudstorage2.receiver.ACTION_GET_UPLOADING_FILE":
                ((CsPublicAreaActivity)context).sendRegisterToService();
        }
    }
}
