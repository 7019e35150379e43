// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the client entry point. The
// services work on the in-process store of com.netease.nimlib.server.ImServer.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.server.ImServer;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {

    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImServer.get().init(context, options);
        if (info != null) {
            ImServer.get().login(info);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> clazz) {
        Object service = services.get(clazz);
        if (service == null) {
            try {
                // Each service interface X is carried out by com.netease.nimlib.server.XImpl.
                Class<?> impl = Class.forName("com.netease.nimlib.server." + clazz.getSimpleName() + "Impl");
                java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("no such service: " + clazz.getName(), e);
            }
            services.put(clazz, service);
        }
        return (T) service;
    }

    public static StatusCode getStatus() {
        return ImServer.get().getStatus();
    }

    public static void toggleNotification(boolean on) {
        ImServer.get().notificationOn = on;
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        ImServer.get().notificationConfig = config;
    }

    /** Ends with a slash. */
    public static String getSdkStorageDirPath() {
        return ImServer.get().getStorageDir();
    }
}
