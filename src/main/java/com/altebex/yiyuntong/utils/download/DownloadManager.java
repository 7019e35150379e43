/*
 * Keeps one process-wide list of downloads and a map from each DownloadInfo to its task, and runs
 * each download as an xUtils HTTP GET on a shared priority executor. start builds request params
 * from the info, gives the returned Cancelable to the task and records both. The cancel and remove
 * methods look the task up by the info, which matches by downloadId. Position-based methods index
 * the downloads list, ordered by when each download was last started.
 */
package com.altebex.yiyuntong.utils.download;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 文件下载管理器
 */

public final class DownloadManager {

    private static DownloadManager instance;

    private final static int MAX_CONCURRENT = 2; // 同时运行的线程数量

    /**
     * At most MAX_CONCURRENT downloads run at once; later requests wait in this executor.
     */
    private final Executor executor = new PriorityExecutor(MAX_CONCURRENT, true); // 优先级执行器


    private final List<DownloadInfo> downloads = new ArrayList<DownloadInfo>(); // 全部下载历史
    private final ConcurrentHashMap<DownloadInfo, DownloadTask> tasks =
            new ConcurrentHashMap<DownloadInfo, DownloadTask>(5); // 所有下载线程

    /**
     * Lazily creates the single instance, rechecking under the class lock so two threads don't
     * both construct it.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取下载总数
     */
    public int getCount() {
        return downloads.size();
    }

    /**
     * 根据position获取
     */
    public DownloadInfo getInfo(int index) {
        return downloads.get(index);
    }

    /**
     * 开始/下载 一个新的任务
     */
    public synchronized void start(DownloadCallback downloadCallback) {

        DownloadInfo downloadInfo = downloadCallback.getInfo();

        if (downloadCallback == null) {
            ToastDownloadCallback toastViewHolder = new ToastDownloadCallback(null, downloadInfo);
            downloadCallback = toastViewHolder;
        }

        // 启动新的下载任务
        DownloadTask downloadTask = new DownloadTask(downloadCallback);
        downloadTask.switchViewHolder(downloadCallback);

        RequestParams params = new RequestParams(downloadInfo.getUrl());
        params.setAutoResume(downloadInfo.isAutoResume()); // 设置是否在下载是自动断点续传
        params.setAutoRename(downloadInfo.isAutoRename()); // 设置是否根据头信息自动命名文件
        params.setSaveFilePath(downloadInfo.getSavePath()); // 设置自定义文件保存路径
        params.setExecutor(executor); //自定义线程池,
        params.setCancelFast(true);

        // Issues the GET through xUtils; the task keeps the returned Cancelable so the download
        // can be stopped later.
        Callback.Cancelable cancelable = x.http().get(params, downloadTask);
        downloadTask.setCancelable(cancelable);
        // Starting the same downloadId again replaces its task in the map and moves its info to
        // the end of the list, so each id appears once.
        tasks.put(downloadInfo, downloadTask);
        if (downloads.contains(downloadInfo)) {
            downloads.remove(downloadInfo);
        }
        downloads.add(downloadInfo);
    }


    /**
     * 根据position暂停某个
     */
    public void cancelAt(int position) {
        DownloadInfo downloadInfo = downloads.get(position); // 获取要暂停的
        cancel(downloadInfo);
    }


    /**
     * 暂停任务
     */
    public void cancel(DownloadInfo downloadInfo) {
        // A download that was never started has no map entry and is ignored.
        Callback.Cancelable cancelable = tasks.get(downloadInfo);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 取消全部
     */
    public void cancelAll() {
        // Cancels the task of each listed info and skips infos that have no task.
        for (DownloadInfo info : downloads) {
            Callback.Cancelable cancelable = tasks.get(info);
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }

    /**
     * 根据position删除
     */
    public void remove(int position) throws DbException {
        DownloadInfo downloadInfo = downloads.get(position);
        cancel(downloadInfo);
        // The task is cancelled first so a removed download does not keep running.
        downloads.remove(position);
    }

    /**
     * 删除
     */
    public void remove(DownloadInfo downloadInfo) throws DbException {
        cancel(downloadInfo);
        downloads.remove(downloadInfo);
    }

}
