/*
 * Part of a plain stand-in for Umeng Share 6.x (com.umeng.socialize), which is not served. It
 * calls the caller's listeners back the way the service does; no platform is reached.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in with a platform. The account the platform hands back is read from the system properties
 * "umeng.<platform>.uid", ".unionid", ".name" and ".iconurl" (platform in lower case, e.g.
 * "umeng.qq.unionid"); those not set are left out. The platform's app must be installed.
 */
public class UMShareAPI {

    private static final String[] PROFILE_KEYS = {"uid", "unionid", "name", "iconurl"};

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** Results come back through the listeners; nothing waits for an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return platform != null && platform.isInstalled(activity);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, UMAuthListener.ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, UMAuthListener.ACTION_GET_PROFILE, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(activity, platform, UMAuthListener.ACTION_DELETE, listener);
    }

    private void answer(Activity activity, final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        final boolean installed = platform != null && platform.isInstalled(activity != null ? activity : context);
        handler.post(() -> {
            if (!installed) {
                listener.onError(platform, action, new IllegalStateException("没有安装应用"));
            } else if (action == UMAuthListener.ACTION_DELETE) {
                listener.onComplete(platform, action, new HashMap<String, String>());
            } else {
                listener.onComplete(platform, action, account(platform));
            }
        });
    }

    private static Map<String, String> account(SHARE_MEDIA platform) {
        Map<String, String> data = new HashMap<>();
        String prefix = "umeng." + platform.name().toLowerCase() + ".";
        for (String key : PROFILE_KEYS) {
            String value = System.getProperty(prefix + key);
            if (value != null) {
                data.put(key, value);
            }
        }
        return data;
    }
}
