/*
 * Handles two main-screen broadcasts. A data change carries the parent folder as a CSFileModel
 * extra for updateFatherFile, and a pager selection change switches to a fixed tab.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.CloudStorageMainListener;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;

/**广播更新FileListFragment中数据
 * */
public class MyFileListDataChangeReceiver extends BroadcastReceiver {

	private CloudStorageMainListener listener;
	public MyFileListDataChangeReceiver(CloudStorageMainListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_LIST_DATA_CHANGE".equals(action)) {
			
			// The folder arrives as a Serializable and is cast without a type check; a missing
			// extra gives null.
			CSFileModel fileInfo = (CSFileModel) intent.getSerializableExtra("EXTRA_FATHER_FILE_INFO");
			listener.updateFatherFile(fileInfo);
		}else if("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_VIEWPAGER_SELECTED_CHANGE".equals(action)){
			// The tab is chosen by this fixed title string; nothing from the intent is used.
			listener.selectTab("\u6211\u7684\u6587\u4ef6");
		}
	}
}
