/*
 * Runs the app's startup for the Application. onCreate first initialises the network and database
 * libraries and the app's own stores and helpers with the application context. It then sets up the
 * NIM instant-messaging SDK and its UI kit, and finally starts watching for the app coming to the
 * foreground. The class publishes itself through a static instance, so getInstance and getContext
 * are usable only after onCreate. It also holds a shared counter of open loading dialogs and a
 * static mail session.
 */
package com.altebex.yiyuntong;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.altebex.sdk.widget.LoadingDialog;
import com.altebex.yiyuntong.activity.login.SplashActivity;
import com.altebex.yiyuntong.e.CacheManager;
import com.altebex.yiyuntong.mvp.presenter.misc.SessionPresenter;
import com.altebex.yiyuntong.nim.SessionHelper;
import com.altebex.yiyuntong.nim.extension.CustomAttachParser;
import com.altebex.yiyuntong.session.AppSettings;
import com.altebex.yiyuntong.session.ContactRepository;
import com.altebex.yiyuntong.session.UserSession;
import com.altebex.yiyuntong.util.storage.SharedPrefs;
import com.altebex.yiyuntong.utils.BroadcastSender;
import com.altebex.yiyuntong.utils.MessageHandler;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MsgService;

import org.litepal.LitePal;
import org.xutils.x;

import java.util.concurrent.atomic.AtomicInteger;

import javax.mail.Session;

/**
 * 应用初始化：网络、数据库、会话与设置
 */
public class YiYunTongApplicationLike {

    private static YiYunTongApplicationLike instance;

    /** 邮件收取共用的会话 */
    public static Session imapSession;

    private final Application application;

    /** 正在显示的加载框数量 */
    private final AtomicInteger loadViewCount = new AtomicInteger();

    public YiYunTongApplicationLike(Application application) {
        this.application = application;
    }

    public static YiYunTongApplicationLike getInstance() {
        return instance;
    }

    public static Context getContext() {
        // instance stays null until onCreate runs, so this may only be called after startup.
        return instance.application;
    }

    public Application getApplication() {
        return application;
    }

    public AtomicInteger getLoadViewCount() {
        return loadViewCount;
    }

    public void onCreate() {
        // This is set first so that the init calls below can already reach getInstance and
        // getContext.
        instance = this;
        x.Ext.init(application);
        LitePal.initialize(application);
        SharedPrefs.init(application);
        UserSession.init(application);
        AppSettings.init(application);
        CacheManager.init(application);
        MessageHandler.init(application);
        BroadcastSender.getInstance().setContext(application);
        LoadingDialog.init(application);
        initNim();
        watchForeground();
    }

    /** 回到前台时拉取最新动态；请求结束后 SessionPresenter 发出 LatestDynamicLoadedMessage，启动页据此继续 */
    private void watchForeground() {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private int started;

            @Override
            public void onActivityStarted(Activity activity) {
                // started counts the activities between onStart and onStop. It goes from 0 to 1
                // only when the app's first activity becomes visible, for example at launch or on
                // return from the background. Moving between two activities keeps the count above
                // 0, because the next activity starts before the previous one stops, so no reload
                // happens then.
                if (started++ == 0) {
                    new SessionPresenter(activity).loadLatestDynamic();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // This decrement must run for every stop to balance the increment; otherwise the
                // count never returns to 0 and the foreground load never fires again.
                started--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** 云信：通知点击回到启动页，自定义消息由 CustomAttachParser 解析 */
    private void initNim() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = SplashActivity.class;
        options.statusBarNotificationConfig = config;
        // The null second argument passes no login info at initialisation.
        NIMClient.init(application, null, options);
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.init(application, null, ContactRepository::getAllUserInfos);
        SessionHelper.init();
    }
}
