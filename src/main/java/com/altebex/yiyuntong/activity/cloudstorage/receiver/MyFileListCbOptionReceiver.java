/*
 * Drives multi-select state in the file list. One action sets whether checkboxes are shown and
 * another whether all items are checked; each is read as a boolean extra and applied through
 * MyFileListListener.
 */
package com.altebex.yiyuntong.activity.cloudstorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altebex.yiyuntong.activity.cloudstorage.listener.MyFileListListener;

/**广播判断是否是多选删除
 * */
public class MyFileListCbOptionReceiver extends BroadcastReceiver {

	private MyFileListListener listener;
	public MyFileListCbOptionReceiver(MyFileListListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch(intent.getAction()){
			// 处理按钮上面是否显示CheckBox
		case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_VISITABLE":	
			// Defaults to false, so a broadcast without EXTRA_IS_SHOW_CB hides the checkboxes.
			boolean mIsShowCb = intent.getBooleanExtra("EXTRA_IS_SHOW_CB", false);
			listener.setCheckboxVisible(mIsShowCb);
			break;
		// 处理CheckBox的选中
		case "com.altebex.yiyuntong.activity.cloudstorage.receiver.ACTION_MY_FILE_CHECKBOX_IS_CHECKED":
			// A missing EXTRA_IS_CHECK_ALL also defaults to false, which clears select-all.
			boolean mIsCheckAll = intent.getBooleanExtra("EXTRA_IS_CHECK_ALL", false);
			listener.setCheckAll(mIsCheckAll);			
			break;
		default:
			break;
	  }

	}


}
