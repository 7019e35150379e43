/*
 * Static setup for the QbSdk web engine. configure applies loader settings and the download
 * policy, and init registers a TbsListener and starts QbSdk.initX5Environment. tryLoad resets the
 * SDK and restarts a kernel download when no engine is loaded. The static x5Loaded and downloading
 * flags are shared by the SDK callbacks and tryLoad. The view-init result is saved under
 * tbsInitKey, so a later tryLoad returns the cached state instead of downloading again.
 */
package com.altebex.yiyuntong.utils;

import android.content.Context;

import com.netease.nim.uikit.common.util.log.LogUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import com.altebex.sdk.util.SharedPrefs;

/**
 * 腾讯X5初始化帮助类
 */
public class X5Initializer {
    private static final String logTag = "X5Helper";
    public static final String tbsInitKey = "tbs_init_key";
    /**
     * Set by onViewInitFinished and onInstallFinish, and read by tryLoad.
     */
    private static boolean x5Loaded;
    /**
     * While false, configure allows downloads without Wi-Fi and tryLoad starts downloads.
     */
    private static boolean wifiOnlyDownload;
    /**
     * Set while progress callbacks arrive and cleared when a download ends or view init finishes;
     * tryLoad will not start a second download while it is set.
     */
    private static AtomicBoolean downloading = new AtomicBoolean(false);

    //初始化相关设置
    public static void configure(Context ctx){
        Map<String,Object> initSettings = new HashMap<>();
        initSettings.put("use_speedy_classloader",true);
        //在调用TBS初始化、创建WebView之前进行如下配置，以开启优化方案
        initSettings.put("use_dexloader_service",true);
        QbSdk.initTbsSettings(initSettings);
        QbSdk.setDownloadWithoutWifi(!wifiOnlyDownload);
        //关闭X5 WebView的自动创建
        QbSdk.disableAutoCreateX5Webview();
    }

    /**
     * 初始化x5
     */
    public static void init(Context context) {
        // Fails fast on null because every SDK call below needs a context.
        if (context == null) {
           throw new NullPointerException("X5 init fail");
        }
        configure(context);
        //x5内核下载、安装回调
        final Context ctx = context;
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                LogUtil.i(logTag, "load:" + i);

                // Cleared before the retry so that tryLoad's downloading check does not block it.
                downloading.set(false);
                //100表示下载成功，否则重新尝试加载
                if (i != 100) {
                    LogUtil.i(logTag, "");
                    // tryLoad starts a fresh download only when nothing is loaded and no download
                    // is flagged.
                    tryLoad(ctx);
                }
            }

            @Override
            public void onInstallFinish(int i) {
                x5Loaded = true;
                LogUtil.i(logTag, "installed:" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                if (!downloading.get()) {
                    downloading.set(true);
                }
                LogUtil.i(logTag, "progress:" + i);
            }
        });
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtil.i(logTag, "内核初始化完成");
            }

            /**
             * 内核初始化后的回调, true x5内核 false 系统内核
             */
            @Override
            public void onViewInitFinished(boolean loadFinish) {
                // false means the system engine is in use; a download is tried only if the SDK
                // reports one is needed and none is running.
                x5Loaded = loadFinish;
                LogUtil.i(logTag, loadFinish + "");
                if (!x5Loaded) {
                    boolean result = TbsDownloader.needDownload(context, false);
                    if (result && !downloading.get()) {
                        tryLoad(context);
                    }
                }
                downloading.set(false);
                // Stores the outcome in file first_login_app under tbsInitKey; once true, tryLoad
                // stops resetting and downloading.
                SharedPrefs.putBoolean(context, "first_login_app", tbsInitKey, x5Loaded);
            }
        });
    }
    /**
     * 尝试重新加载X5内核，必要时开始下载
     * */
    public static boolean tryLoad(Context appContext) {
        // A stored true returns the in-memory flag without further work. Otherwise a reset and
        // download happen only when nothing is loaded and no download is running.
        boolean can = SharedPrefs.getBoolean(appContext, "first_login_app", tbsInitKey, false);
        if (can) {
            return x5Loaded;
        } else if (!x5Loaded && !downloading.get()) {
            LogUtil.i(logTag, "");
            // configure runs again before the reset so its settings apply to the new attempt.
            configure(appContext);
            QbSdk.reset(appContext);
            if (!wifiOnlyDownload) {
                LogUtil.i(logTag, "");
                TbsDownloader.startDownload(appContext);
            }
        }
        return x5Loaded;
    }
}
