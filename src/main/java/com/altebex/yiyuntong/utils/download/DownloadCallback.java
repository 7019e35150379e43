/*
 * Base class for receiving download lifecycle events, carrying the DownloadInfo it reports on.
 * Subclasses implement hooks for start, progress, success, error, cancel and finish, and setInfo
 * lets one callback be pointed at another download.
 */
package com.altebex.yiyuntong.utils.download;

import android.view.View;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * 自定义下载回调抽象类
 */

public abstract class DownloadCallback {
    protected DownloadInfo info;

    public DownloadCallback(View view,DownloadInfo info) {
        this.info = info;
        // xUtils view injection binds this callback's annotated fields to views inside the given
        // view.
        x.view().inject(this, view);
    }

    public DownloadCallback(DownloadInfo info){
        this.info = info;
    }


    public final DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    /**
     * 开始下载
     */
    public abstract void onStarted();

    /**
     * 下载中
     */
    public abstract void onLoading(long total, long current);

    /**
     * 下载成功
     */
    public abstract void onSuccess(File file);

    /**
     * 下载错误
     */
    public abstract void onError(Throwable ex, boolean isOnCallback);

    /**
     * 下载取消
     */
    public abstract void onCancelled(Callback.CancelledException cex);

    /**
     * 下载完成
     */
    public abstract void onFinished();
}
