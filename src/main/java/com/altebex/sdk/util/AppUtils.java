/*
 * Static helpers that read package metadata through PackageManager, check whether an activity
 * class is the base of a running task, and launch the system installer for an APK file. Each
 * method works from the caller's Context and keeps no state between calls.
 */
package com.altebex.sdk.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

/**
 * Android相关工具等
 */

public class AppUtils {



    /**
     * 根据包名获得程序图标
     *
     */
    public static Bitmap getAppIcon(Context context, String packageName) {

        PackageManager pm = null;
        ApplicationInfo appInfo = null;
        try {
            // Uses the application context's PackageManager. A missing package ends in the catch,
            // and the method returns null instead of an icon.
            pm = context.getApplicationContext().getPackageManager();
            appInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        BitmapDrawable icon = (BitmapDrawable) pm.getApplicationIcon(appInfo);
        Bitmap b = icon.getBitmap();
        return b;

    }

    /**
     * 根据包名获得程序名称
     *
     */
    public static String getAppName(Context context, String packageName) {

        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName, 0);
            // The label comes from the ApplicationInfo inside PackageInfo. Any failure, including
            // an unknown package, is printed and becomes an empty string.
            return packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 判断ACTIVITY正在运行
     *
     */
    public static boolean isActivityRunning(Context context, Class<?> thisClass) {
        Intent intent = new Intent(context, thisClass);
        // resolveActivity returns null when no activity matches the class, and then the method
        // answers false without asking ActivityManager.
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first ten tasks returned are checked. A match needs the task's base
            // activity to equal the resolved component, so the activity only counts when it sits
            // at the root of a task.
            List<ActivityManager.RunningTaskInfo> li = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo runningTaskInfo : li) {
                if (runningTaskInfo.baseActivity.equals(cn)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 安装一个apk文件
     */
    public static void installApk(Context context, String InstallPath) {
        // A null context or an empty path returns silently, so the caller gets no sign that
        // nothing was launched.
        if (context == null || TextUtils.isEmpty(InstallPath)) {
            return;
        }
        File file = new File(InstallPath);
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    "com.altebex.yiyuntong.provider",
                    file);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }

        // NEW_TASK lets the intent start from a context that is not an Activity, such as the
        // application context.
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installIntent.setDataAndType(uri, "application/vnd.android" +
                ".package-archive");
        context.startActivity(installIntent);
    }



}
