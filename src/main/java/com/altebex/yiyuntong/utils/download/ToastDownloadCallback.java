/*
 * DownloadCallback that ignores start, progress, cancel and finish events. It shows a long Toast
 * only when a download succeeds or fails.
 */
package com.altebex.yiyuntong.utils.download;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 弹出提示框下载回调
 */

public class ToastDownloadCallback extends DownloadCallback {

    public ToastDownloadCallback(View view, DownloadInfo info) {
        super(view, info);
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current) {

    }

    @SuppressLint("ShowToast")
    @Override
    public void onSuccess(File result) {
        // The application context from x.app() is used, so the toast needs no Activity.
        Toast.makeText(x.app(), "", Toast.LENGTH_LONG).show();
    }

    @SuppressLint("ShowToast")
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        Toast.makeText(x.app(), "", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public void onFinished() {

    }
}
