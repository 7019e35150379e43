/*
 * Refreshes the shared file view through ShareOptionFileRefreshListener.refresh after a file is
 * shared or a shared file is deleted from search; other actions are ignored.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.ShareOptionFileRefreshListener;

/**广播操作完后刷新共享中的文件
 * */
public class ShareOptionFileRefreshReceiver extends BroadcastReceiver {

	private ShareOptionFileRefreshListener listener;
	public ShareOptionFileRefreshReceiver(ShareOptionFileRefreshListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Both actions lead to the same refresh, and neither carries data read here.
		if("com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_MY_FILE_SHARE_SUCCESS".equals(intent.getAction())
			|| "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_SEARCH_SHARE_FILE_DELETE_SUCCESS".equals(intent.getAction())
				){
			listener.refresh();
		}
	}
}
