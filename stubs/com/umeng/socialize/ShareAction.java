/*
 * Part of a plain stand-in for Umeng Share 6.x (com.umeng.socialize), which is not served. It
 * calls the caller's listeners back the way the service does; no platform is reached.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * A share. SMS and mail go to the system's own apps (ACTION_SENDTO); for the other platforms the
 * platform's app must be installed. open() shows a board of the display list to choose from.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list == null ? new SHARE_MEDIA[0] : list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the share board; choosing a platform shares to it, dismissing it cancels. */
    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < displayList.length; i++) {
            names[i] = displayList[i].getShowWord();
        }
        final boolean[] chosen = {false};
        // A plain AlertDialog list of each platform's show word takes the place of Umeng's share
        // board, so no board styling or board listener applies.
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    chosen[0] = true;
                    setPlatform(displayList[which]);
                    share();
                })
                .setOnDismissListener(dialog -> {
                    if (!chosen[0] && callback != null && platform != null) {
                        callback.onCancel(platform);
                    }
                })
                .show();
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        if (target == null) {
            return;
        }
        if (callback != null) {
            callback.onStart(target);
        }
        Throwable error = null;
        try {
            if (target == SHARE_MEDIA.SMS) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", message());
                activity.startActivity(intent);
            } else if (target == SHARE_MEDIA.EMAIL) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                if (web != null && web.getTitle() != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
                }
                intent.putExtra(Intent.EXTRA_TEXT, message());
                activity.startActivity(intent);
            } else if (!target.isInstalled(activity)) {
                error = new IllegalStateException("没有安装应用");
            }
        } catch (Exception e) {
            error = e;
        }
        final Throwable failure = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (failure != null) {
                callback.onError(target, failure);
            } else {
                callback.onResult(target);
            }
        });
    }

    private String message() {
        StringBuilder message = new StringBuilder();
        if (text != null) {
            message.append(text);
        }
        if (web != null) {
            if (web.getDescription() != null) {
                message.append(message.length() > 0 ? "\n" : "").append(web.getDescription());
            }
            message.append(message.length() > 0 ? "\n" : "").append(web.toUrl());
        }
        return message.toString();
    }
}
