/*
 * Lists log files by name, each with an upload button. The button sends that file through
 * UploadLogsRequest and shows a toast with the outcome.
 */
package com.altebex.yiyuntong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.altebex.sdk.adapter.BaseListAdapter;
import com.altebex.sdk.adapter.BaseListAdapter.ViewHolder;
import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.net.BaseHttpApi;
import com.altebex.yiyuntong.request.UploadLogsRequest;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.io.File;
import java.util.List;

public class LogFileAdapter extends BaseListAdapter<File> {
	/**
	 * One request object is shared by every row. Each tap sets its file on this object just before
	 * posting, so the file sent is the one set by the most recent tap.
	 */
	private UploadLogsRequest uploader;

	public LogFileAdapter(Context context, List<File> list, int layoutId) {
		super(context, list, layoutId);
		uploader = new UploadLogsRequest();
	}

	@Override
	protected void bindView(ViewHolder holder, final File item, int position, ViewGroup parent) {
		TextView logName = (TextView) holder.findView(R.id.log_name);
		TextView btnUpload = (TextView) holder.findView(R.id.upload_btn);
		logName.setText(item.getName());
		btnUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploader.setLogFile(item);
				// The result arrives in this listener. On success it shows 上传成功 (upload
				// succeeded). On failure it logs the error under the tag ErrorLogUpload and shows
				// 上传失败 (upload failed).
				uploader.asyncPost(new BaseHttpApi.ResponseListener() {
					@Override
					public void onRequestSuccess(BaseHttpApi<?> httpApi) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onRequestFailed(Exception exp, String errorMsg) {
						LogUtil.e("ErrorLogUpload", errorMsg, exp);
						Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
