/*
 * Connects custom chat messages and chat screens to the NIM UI kit. init maps each custom
 * attachment class to the view holder that draws it, and snap-chat attachments use the kit's
 * picture holder. The start methods open one-to-one, team and EDI order chats. Each call builds a
 * new SessionCustomization with the action list from actions(). Its title-bar button list holds
 * one settings button when withSetting is true and is empty otherwise. That button opens the user
 * or group settings screen for the session's id.
 */
package com.altebex.yiyuntong.nim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.activity.addressbook.GroupSetActivity;
import com.altebex.yiyuntong.activity.addressbook.SingleChatSettingActivity;
import com.altebex.yiyuntong.activity.notice.edi.EDIOrderP2PMessageActivity;
import com.altebex.yiyuntong.nim.action.FileAction;
import com.altebex.yiyuntong.nim.action.SnapChatAction;
import com.altebex.yiyuntong.nim.action.TipAction;
import com.altebex.yiyuntong.nim.extension.EdiAttachment;
import com.altebex.yiyuntong.nim.extension.EdiNoticeAttachment;
import com.altebex.yiyuntong.nim.extension.FormAttachment;
import com.altebex.yiyuntong.nim.extension.GuessAttachment;
import com.altebex.yiyuntong.nim.extension.MultiRetweetAttachment;
import com.altebex.yiyuntong.nim.extension.NetFileAttachment;
import com.altebex.yiyuntong.nim.extension.SnapChatAttachment;
import com.altebex.yiyuntong.nim.extension.SynergyAttachment;
import com.altebex.yiyuntong.nim.extension.SysNotifyAttachment;
import com.altebex.yiyuntong.nim.extension.TeamShareAttachment;
import com.altebex.yiyuntong.nim.extension.TimeEndAttachment;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderEDINotice;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderEDIOrder;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderFile;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderForm;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderGuess;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderMultiRetweet;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderNetFile;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderSynergy;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderSysNotify;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderTeamShare;
import com.altebex.yiyuntong.nim.viewholder.MsgViewHolderTimeEnd;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.actions.ImageAction;
import com.netease.nim.uikit.session.actions.TakePhotoAction;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderPicture;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;

/**
 * 会话：打开单聊、群聊和订单聊天界面，注册自定义消息的显示
 */
public class SessionHelper {

    /**
     * 注册自定义消息的 ViewHolder。Application 启动时调用一次。
     */
    public static void init() {
        // Each line pairs one attachment class with the holder that draws it. FileAttachment is
        // the SDK's own file attachment, drawn here by the app's MsgViewHolderFile.
        NimUIKit.registerMsgItemViewHolder(FileAttachment.class, MsgViewHolderFile.class);
        NimUIKit.registerMsgItemViewHolder(FormAttachment.class, MsgViewHolderForm.class);
        NimUIKit.registerMsgItemViewHolder(NetFileAttachment.class, MsgViewHolderNetFile.class);
        NimUIKit.registerMsgItemViewHolder(SysNotifyAttachment.class, MsgViewHolderSysNotify.class);
        NimUIKit.registerMsgItemViewHolder(TimeEndAttachment.class, MsgViewHolderTimeEnd.class);
        NimUIKit.registerMsgItemViewHolder(SynergyAttachment.class, MsgViewHolderSynergy.class);
        NimUIKit.registerMsgItemViewHolder(TeamShareAttachment.class, MsgViewHolderTeamShare.class);
        NimUIKit.registerMsgItemViewHolder(EdiAttachment.class, MsgViewHolderEDIOrder.class);
        NimUIKit.registerMsgItemViewHolder(EdiNoticeAttachment.class, MsgViewHolderEDINotice.class);
        NimUIKit.registerMsgItemViewHolder(MultiRetweetAttachment.class, MsgViewHolderMultiRetweet.class);
        NimUIKit.registerMsgItemViewHolder(GuessAttachment.class, MsgViewHolderGuess.class);
        // 阅后即焚是图片文件，按图片显示
        NimUIKit.registerMsgItemViewHolder(SnapChatAttachment.class, MsgViewHolderPicture.class);
    }

    /**
     * withSetting: the title bar shows the chat-settings button. The last argument is not used.
     */
    public static void startP2PSession(Context context, String account, boolean withSetting, String unused) {
        // Same as the anchored overload below, called with no anchor message.
        startP2PSession(context, account, null, withSetting, unused);
    }

    /**
     * Opens the chat at the anchor message (null: at the latest message).
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor, boolean withSetting, String unused) {
        // A new customization is built on every call, so withSetting decides for each chat whether
        // it gets a settings button.
        NimUIKit.startP2PSession(context, account, p2pCustomization(withSetting), anchor);
    }

    /**
     * Team counterpart of startP2PSession: tid is the team id, and withSetting adds a button that
     * opens the group settings screen.
     */
    public static void startTeamSession(Context context, String tid, boolean withSetting, String unused) {
        // Passes a null anchor to the anchored overload.
        startTeamSession(context, tid, null, withSetting, unused);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor, boolean withSetting, String unused) {
        NimUIKit.startTeamSession(context, tid, teamCustomization(withSetting), anchor);
    }

    /**
     * EDI 订单聊天：orderId 为两端的订单号
     */
    public static void startOrderSession(Context context, String account, boolean withSetting, String unused, IMMessage anchor, long[] orderId) {
        // Uses the one-to-one customization, so an order chat has the same actions and settings
        // button as a plain p2p chat. anchor and orderId are handed to EDIOrderP2PMessageActivity.
        EDIOrderP2PMessageActivity.startWithOrder(context, account, p2pCustomization(withSetting), anchor, orderId);
    }

    /**
     * Returns a new list on every call, so no two customizations share one. The order of the adds
     * is the order given to the kit: image, photo, file, snap chat, tip.
     */
    private static ArrayList<BaseAction> actions() {
        ArrayList<BaseAction> actions = new ArrayList<>();
        actions.add(new ImageAction());
        actions.add(new TakePhotoAction());
        actions.add(new FileAction());
        actions.add(new SnapChatAction());
        actions.add(new TipAction());
        return actions;
    }

    /**
     * 单聊：设置按钮打开单聊设置（订单聊天界面带上它的 edi_chat_setting）
     */
    private static SessionCustomization p2pCustomization(boolean withSetting) {
        SessionCustomization customization = new SessionCustomization();
        customization.actions = actions();
        // When withSetting is false this list is empty but not null, so the customization carries
        // no button.
        customization.buttons = new ArrayList<>();
        if (withSetting) {
            SessionCustomization.OptionsButton button = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    Intent intent = new Intent(context, SingleChatSettingActivity.class);
                    // For a one-to-one chat the sessionId is the other user's account, and it is
                    // sent as userId.
                    intent.putExtra("userId", sessionId);
                    // The settings mode is copied only when the chat screen is an Activity whose
                    // intent has edi_chat_setting. An order chat opened with that extra passes its
                    // mode on, while a plain chat sends none. Because hasExtra was checked first,
                    // MODE_VIEW is returned only when the extra exists but is not an int.
                    if (context instanceof Activity && ((Activity) context).getIntent().hasExtra("edi_chat_setting")) {
                        intent.putExtra("edi_chat_setting", ((Activity) context).getIntent().getIntExtra("edi_chat_setting", SingleChatSettingActivity.MODE_VIEW));
                    }
                    context.startActivity(intent);
                }
            };
            // Both settings buttons use the same team-setting icon.
            button.iconId = R.drawable.icon_team_setting;
            customization.buttons.add(button);
        }
        return customization;
    }

    /**
     * 群聊：设置按钮打开群设置
     */
    private static SessionCustomization teamCustomization(boolean withSetting) {
        SessionCustomization customization = new SessionCustomization();
        customization.actions = actions();
        customization.buttons = new ArrayList<>();
        if (withSetting) {
            SessionCustomization.OptionsButton button = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    Intent intent = new Intent(context, GroupSetActivity.class);
                    // The team id arrives as sessionId and is passed on as groupId. Unlike the p2p
                    // button, this one copies no mode extra.
                    intent.putExtra("groupId", sessionId);
                    context.startActivity(intent);
                }
            };
            button.iconId = R.drawable.icon_team_setting;
            customization.buttons.add(button);
        }
        return customization;
    }
}
