/*
 * Reports a shared-file data change to PublicFileListener.onDataChanged with the parent folder
 * model and the EXTRA_IS_PUBLIC flag.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.PublicFileListener;
import com.altebex.yiyuntong.activity.cloudstorage.model.CSFileModel;

/**广播更新FileListFragment中数据
 * */
public class ShareFileListDataChangeReceiver extends BroadcastReceiver {

	private PublicFileListener listener;
	public ShareFileListDataChangeReceiver(PublicFileListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_PUBLIC_FILE_DATA_CHANGE".equals(action)) {
			CSFileModel fileInfo = (CSFileModel) intent.getSerializableExtra("EXTRA_FATHER_FILE_INFO");
			// Unlike the other boolean extras in these receivers, this one defaults to true, so a
			// broadcast without it is reported as public.
			boolean isPublic = intent.getBooleanExtra("EXTRA_IS_PUBLIC", true);
			listener.onDataChanged(fileInfo, isPublic);
		}

	}
}
