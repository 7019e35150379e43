/*
 * Lifecycle states of one download, set by DownloadTask's xUtils callbacks.
 */
package com.altebex.yiyuntong.utils.download;

/**
 * 下载状态
 */
public enum DownloadState {
    WAITING, STARTED, FINISHED, STOPPED, ERROR
}
