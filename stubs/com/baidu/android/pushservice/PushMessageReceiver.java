/*
 * Plain stand-in for com.baidu.android.pushservice.PushMessageReceiver (Baidu Push), which is not
 * served. No push service runs here: the receiver turns the broadcasts it gets into the callbacks
 * its subclass implements. Actions: "com.baidu.android.pushservice.action.MESSAGE" (extras
 * "message_string", "custom_content") for a message, "...action.notification.ARRIVED" and
 * "...action.notification.CLICK" (extras "title", "description", "custom_content") for a
 * notification, and "...action.RECEIVE" with extra "method" ("method_bind", "method_unbind",
 * "method_set_tags", "method_del_tags", "method_listtags"), "error_msg" (int), "request_id",
 * "app_id", "user_id", "channel_id", "success_tags"/"fail_tags"/"tags" (string lists) for the
 * answers to the client's requests.
 */
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    private static final String ACTION_PREFIX = "com.baidu.android.pushservice.action.";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if ((ACTION_PREFIX + "MESSAGE").equals(action)) {
            onMessage(context, intent.getStringExtra("message_string"), intent.getStringExtra("custom_content"));
        } else if ((ACTION_PREFIX + "notification.ARRIVED").equals(action)) {
            onNotificationArrived(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if ((ACTION_PREFIX + "notification.CLICK").equals(action)) {
            onNotificationClicked(context, intent.getStringExtra("title"), intent.getStringExtra("description"),
                    intent.getStringExtra("custom_content"));
        } else if ((ACTION_PREFIX + "RECEIVE").equals(action)) {
            String method = intent.getStringExtra("method");
            int errorCode = intent.getIntExtra("error_msg", 0);
            String requestId = intent.getStringExtra("request_id");
            if ("method_bind".equals(method)) {
                onBind(context, errorCode, intent.getStringExtra("app_id"), intent.getStringExtra("user_id"),
                        intent.getStringExtra("channel_id"), requestId);
            } else if ("method_unbind".equals(method)) {
                onUnbind(context, errorCode, requestId);
            } else if ("method_set_tags".equals(method)) {
                onSetTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
                        intent.getStringArrayListExtra("fail_tags"), requestId);
            } else if ("method_del_tags".equals(method)) {
                onDelTags(context, errorCode, intent.getStringArrayListExtra("success_tags"),
                        intent.getStringArrayListExtra("fail_tags"), requestId);
            } else if ("method_listtags".equals(method)) {
                onListTags(context, errorCode, intent.getStringArrayListExtra("tags"), requestId);
            }
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
                                String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags,
                                   List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
                                               String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
                                               String customContentString);
}
