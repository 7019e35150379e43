/*
 * Downloads a new app version in the background and installs it. The service is started with a
 * DownloadInfo extra, and a static flag lets only one download run at a time. Progress goes out on
 * the greenrobot EventBus as percent messages for the update dialog. A cancel message received
 * through the same bus stops the download. When the download ends in any way, the service clears
 * the flag, announces the end and stops itself; it unregisters from the bus in onDestroy.
 */
package com.altebex.yiyuntong.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.altebex.sdk.event.AppDownloadMessage;
import com.altebex.sdk.util.AppUtils;
import com.altebex.yiyuntong.utils.download.DownloadCallback;
import com.altebex.yiyuntong.utils.download.DownloadInfo;
import com.altebex.yiyuntong.utils.download.DownloadManager;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;

/**
 * 新版本安装包下载服务：进度以 AppDownloadMessage(51, percent) 通知更新对话框，收到 52 取消下载，结束时发 53，下载完成后安装
 */
public class AppUpdateDownloadService extends Service {

    /**
     * This flag is static so that it holds across start commands and can be read from outside. It
     * is set before the download starts and cleared only in onFinished. While it is true, any
     * further start request is ignored.
     */
    public static boolean isDownloading = false;

    /**
     * The active download, kept so that a cancel message can tell DownloadManager which one to
     * stop. It stays null until a start request is accepted.
     */
    private DownloadInfo downloadInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets onCancelDownload receive messages, and it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is handled the same way as a missing extra: nothing starts.
        DownloadInfo info = intent == null ? null : (DownloadInfo) intent.getSerializableExtra(DownloadInfo.class.getSimpleName());
        if (info == null || isDownloading) {
            return START_NOT_STICKY;
        }
        downloadInfo = info;
        isDownloading = true;
        DownloadManager.getInstance().start(new DownloadCallback(info) {
            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current) {
                AppDownloadMessage message = new AppDownloadMessage(51);
                // current * 100 is computed in long arithmetic before dividing. For example,
                // 500,000 of 2,000,000 bytes gives 25. An unknown or zero total reports 0 instead
                // of dividing by zero.
                message.getBundle().putInt("percent", total > 0 ? (int) (current * 100 / total) : 0);
                EventBus.getDefault().post(message);
            }

            @Override
            public void onSuccess(File file) {
                AppUtils.installApk(AppUpdateDownloadService.this, file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(AppUpdateDownloadService.this, "新版本下载失败，请稍后重试", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Clearing the flag here lets a later start go ahead. The 53 message tells the
                // dialog the download is over, and stopSelf leads to onDestroy, which unregisters
                // from the bus.
                isDownloading = false;
                EventBus.getDefault().post(new AppDownloadMessage(53));
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelDownload(AppDownloadMessage noticeMessage) {
        // This subscriber receives every AppDownloadMessage, including the 51 and 53 messages this
        // service posts itself. The code check keeps only cancel requests, and the null check
        // ignores them when no download was ever accepted.
        if (noticeMessage.getCode() == 52 && downloadInfo != null) {
            DownloadManager.getInstance().cancel(downloadInfo);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
