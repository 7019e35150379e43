/*
 * Sends silent control messages through the NIM SDK. One method posts a tip message to the current
 * user's common team, carrying the action and bundle entries as its remote extension. The other
 * three send P2P custom notifications whose content is a JSON string: a generic action with bundle
 * entries, a moment praise, or a moment reply. Every message disables push and the unread count.
 * Bundle values must be Strings; "true" and "false" become booleans, and all other values stay as
 * text.
 */
package com.altebex.yiyuntong.utils;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.altebex.yiyuntong.session.UserSession;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * CMD消息消息发送
 */
public class CmdMessageSender {

    private static final String TAG = "CMDMessageUtils";

    public static void sendPassThroughMessage(String action, Bundle bundle) {
        // The target team id comes from the logged-in user's session data.
        IMMessage message = MessageBuilder.createTipMessage(UserSession.getInstance().getUserData().getImCommonGroupId(), SessionTypeEnum.Team);
        CustomMessageConfig config = new CustomMessageConfig();
        // With push and unread counting off, the message does not raise a notification or change
        // the unread badge.
        config.enablePush = false;
        config.enableUnreadCount = false;
        message.setConfig(config);

        Map<String, Object> remoteExtension = new HashMap<>();
        remoteExtension.put("action", action);
        // Each value is cast to String and compared with equals, so a non-String value throws
        // ClassCastException and a null value throws NullPointerException. Example: {done:"true",
        // id:"7"} becomes {action, done:true, id:"7"}.
        for (String key : bundle.keySet()) {
            String value = (String) bundle.get(key);
            if (value.equals("true")) {
                remoteExtension.put(key, true);
            } else if (value.equals("false")) {
                remoteExtension.put(key, false);
            } else {
                remoteExtension.put(key, value);
            }

        }
        message.setRemoteExtension(remoteExtension);

        // The callback only logs the outcome, with the action in each line; failures are not
        // passed back to the caller.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                logSendSuccess((Void) o);
            }

            public void logSendSuccess(Void param) {
                Log.i(TAG, "### action为" + action + "的透传消息发送成功");
            }

            @Override
            public void onFailed(int code) {
                Log.i(TAG, "### action为" + action + "的透传消息发送失败 code：" + code);
            }

            @Override
            public void onException(Throwable thr) {
                Log.i(TAG, "### action为" + action + "的透传消息发送异常");
            }
        });
    }

    public static void sendActionNotification(String action, String sessionId, Bundle bundle) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(sessionId);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setSendToOnlineUserOnly(false);
        // Bundle values are converted exactly as in sendPassThroughMessage, but into a fastjson
        // object that is sent as the notification content string.
        JSONObject json = new JSONObject();
        json.put("action", action);
        for (String key : bundle.keySet()) {
            String value = (String) bundle.get(key);
            if (value.equals("true")) {
                json.put(key, true);
            } else if (value.equals("false")) {
                json.put(key, false);
            } else {
                json.put(key, value);
            }
        }
        notification.setContent(json.toString());

        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        notification.setConfig(config);
        // Sent with no callback, so neither success nor failure is seen here.
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    //"docid": "docId", "userid": "userId", "isPraise": true }
    public static void sendMomentPraise(String docId, boolean isPraise , String receiver) {
        // The receiver is the P2P session id. userid is the current user, so the receiver knows
        // who praised.
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(receiver);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setSendToOnlineUserOnly(false);
        JSONObject json = new JSONObject();
        json.put("action", "kMessageMomentPraise");
        json.put("isPraise", isPraise);
        json.put("userid", UserSession.getInstance().getUserData().getUserid());
        json.put("docid", docId);
        notification.setContent(json.toString());
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        notification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

    //"docid": "docId", "linenum": "1","userid": "userId", "isReply": true }
    public static void sendMomentReply(String docId, int lineNum, boolean isReply , String receiver) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionId(receiver);
        notification.setSessionType(SessionTypeEnum.P2P);
        notification.setSendToOnlineUserOnly(false);
        JSONObject json = new JSONObject();
        json.put("action", "kMessageMomentReply");
        json.put("docid", docId);
        // The line number goes out as a string, for example 1 becomes "1", while isReply stays a
        // boolean.
        json.put("linenum", "" + lineNum);
        json.put("userid", UserSession.getInstance().getUserData().getUserid());
        json.put("isReply", isReply);
        notification.setContent(json.toString());
        CustomNotificationConfig config = new CustomNotificationConfig();
        config.enablePush = false;
        config.enableUnreadCount = false;
        notification.setConfig(config);
        NIMClient.getService(MsgService.class).sendCustomNotification(notification);
    }

}
