// Stands in for the NetEase NIM SDK, which can't be had: the status-bar notice the SDK shows for a message that
// reaches the logged-in account outside its open session. Tapping it opens the configured notificationEntrance
// (none: the launcher screen) with the messages as extra "com.netease.nim.EXTRA.NOTIFY_CONTENT".
package com.netease.nimlib.server;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.util.ArrayList;

final class Notifier {

    static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";
    private static final String CHANNEL = "nim_message";

    private Notifier() {
    }

    /** Called with the server locked. */
    static void notifyReceived(ImServer.Account to, MessageImpl message) {
        ImServer server = ImServer.get();
        StatusBarNotificationConfig config = server.notificationConfig;
        Context context = server.getContext();
        if (!server.notificationOn || config == null || context == null
                || !to.id.equals(server.deviceAccount())
                || server.isChatting(message.sessionId, message.sessionType)
                || (message.config != null && !message.config.enablePush)) {
            return;
        }
        if (message.sessionType == SessionTypeEnum.P2P && to.mutedAccounts.contains(message.sessionId)) {
            return;
        }
        if (message.sessionType == SessionTypeEnum.Team) {
            TeamImpl team = server.team(message.sessionId);
            if (team != null && team.notifyTypes.get(to.id) == TeamMessageNotifyTypeEnum.Mute) {
                return;
            }
        }
        ArrayList<IMMessage> messages = new ArrayList<>();
        messages.add(message.copy());
        // without an entrance the notice opens the app's launcher screen
        Intent intent = config.notificationEntrance != null ? new Intent(context, config.notificationEntrance)
                : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.putExtra(EXTRA_NOTIFY_CONTENT, messages);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending = PendingIntent.getActivity(context, message.sessionId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "IM", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        String sender = message.fromNick != null ? message.fromNick : message.fromAccount;
        int icon = config.notificationSmallIconId != 0 ? config.notificationSmallIconId : context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_action_chat)
                .setContentTitle(sender)
                .setContentText(config.hideContent || message.content == null ? "" : message.content)
                .setWhen(message.time)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(message.sessionId.hashCode(), builder.build());
    }
}
