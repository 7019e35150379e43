/*
 * Turns an ACTION_MY_FILE_FRAGMENT_BACK broadcast into a MyFileListListener.handleBack call,
 * passing along the file type string from EXTRA_FILE_TYPE; other actions are ignored.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.MyFileListListener;

/**获取上级文件返回文件列表刷新
 * */
public class FileListBackReceiver extends BroadcastReceiver {

	private MyFileListListener listener;

	public FileListBackReceiver(MyFileListListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch(intent.getAction()){
			case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_FRAGMENT_BACK":
				// A missing extra passes null to handleBack.
				String type = intent.getStringExtra("EXTRA_FILE_TYPE");
				listener.handleBack(type);
				break;
			default:
				break;
		}
	}


}
