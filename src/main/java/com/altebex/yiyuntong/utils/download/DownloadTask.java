/*
 * Relays xUtils download events to a replaceable DownloadCallback, storing each lifecycle state in
 * that callback's info before forwarding the event. The task itself is handed to xUtils as the
 * callback. The handle xUtils returns must then be given to setCancelable, so that cancel can
 * reach the running request.
 */
package com.altebex.yiyuntong.utils.download;

import java.io.File;

import org.xutils.common.Callback;

/**
 * 下载线程：把 xUtils 的下载回调转给当前的 DownloadCallback，并记录下载状态
 */
public class DownloadTask implements Callback.ProgressCallback<File>, Callback.Cancelable {

    private DownloadCallback downloadCallback;
    private Callback.Cancelable cancelable;
    private boolean cancelled = false;

    public DownloadTask(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Later events go to the new callback and write their states into its info, so the old
     * callback hears nothing more.
     */
    public void switchViewHolder(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    public void setCancelable(Callback.Cancelable cancelable) {
        this.cancelable = cancelable;
    }

    @Override
    public void cancel() {
        // The flag is set even when no handle has been given yet, so isCancelled reports true from
        // then on.
        cancelled = true;
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onWaiting() {
        downloadCallback.getInfo().setState(DownloadState.WAITING);
    }

    @Override
    public void onStarted() {
        downloadCallback.getInfo().setState(DownloadState.STARTED);
        downloadCallback.onStarted();
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {
        // Progress is forwarded only while isDownloading is true, and the total is stored as the
        // file size on every such event.
        if (isDownloading) {
            downloadCallback.getInfo().setFileSize(total);
            downloadCallback.onLoading(total, current);
        }
    }

    @Override
    public void onSuccess(File result) {
        downloadCallback.getInfo().setState(DownloadState.FINISHED);
        downloadCallback.onSuccess(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        downloadCallback.getInfo().setState(DownloadState.ERROR);
        downloadCallback.onError(ex, isOnCallback);
    }

    @Override
    public void onCancelled(CancelledException cex) {
        downloadCallback.getInfo().setState(DownloadState.STOPPED);
        downloadCallback.onCancelled(cex);
    }

    @Override
    public void onFinished() {
        // No state is written here, so the state left by success, error or cancel stays.
        downloadCallback.onFinished();
    }
}
