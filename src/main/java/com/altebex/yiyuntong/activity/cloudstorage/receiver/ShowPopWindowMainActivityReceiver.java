/*
 * Asks the main cloud storage screen to show a popup. The popup type string and the selected files
 * are read from the intent and handed to CloudStorageMainListener.showPopWindow.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.CloudStorageMainListener;

import java.util.ArrayList;

/**接收显示popwindow广播
 * */
public class ShowPopWindowMainActivityReceiver extends BroadcastReceiver {

	private CloudStorageMainListener listener;
	public ShowPopWindowMainActivityReceiver(CloudStorageMainListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//获取意图action  
        switch(intent.getAction()){
        case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MAIN_ACTIVITY_SHOW_POPUP_WINDOW":
        	String pwType = intent.getStringExtra("EXTRA_PW_TYPE");
        	// The file list is cast to a raw ArrayList; without the extra, showPopWindow gets null
        	// along with the type.
        	ArrayList selectedFiles = (ArrayList) intent.getSerializableExtra("EXTRA_PW_FILE_LIST");
        	listener.showPopWindow(pwType, selectedFiles);
			break;
        default:
        	break;
        }

	}
}
