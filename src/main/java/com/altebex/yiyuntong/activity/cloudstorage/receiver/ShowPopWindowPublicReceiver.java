/*
 * Serves the public file screen. A show-popup broadcast passes its type and selected file list to
 * PublicFileListener.showPopWindow, and a public-file delete success calls onPublicFileDeleted
 * with no data.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.PublicFileListener;

import java.util.ArrayList;

/**接收显示popwindow广播
 * */
public class ShowPopWindowPublicReceiver extends BroadcastReceiver {

	private PublicFileListener listener;
	public ShowPopWindowPublicReceiver(PublicFileListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//获取意图action  
        switch(intent.getAction()){
        case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_PUBLIC_SHOW_POPUP_WINDOW":
        	String pwType = intent.getStringExtra("EXTRA_PW_TYPE");
        	// This is the same raw ArrayList cast as the main screen's popup receiver; a missing
        	// extra yields null.
        	ArrayList selectedFiles = (ArrayList) intent.getSerializableExtra(
        			"EXTRA_PW_FILE_LIST");
        	listener.showPopWindow(pwType, selectedFiles);
			break;
			case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_SHARE_FILE_PUBLIC_DELETE_SUCCESS": // 公共文件delete成功
				// No extras are read; the listener is only told that a delete finished.
				listener.onPublicFileDeleted();
				break;
        default:
        	break;
        }

	}
}
