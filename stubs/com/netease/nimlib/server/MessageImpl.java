// Stands in for the NetEase NIM SDK, which can't be had: the message objects that MessageBuilder makes and the
// in-process server keeps. A stored copy holds its attachment as the attachment's toJson(false); every copy read
// from the store has the attachment parsed back from that json.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MessageImpl implements IMMessage {

    String uuid = UUID.randomUUID().toString().replace("-", "");
    String sessionId;
    SessionTypeEnum sessionType;
    String fromAccount;
    String fromNick;
    MsgTypeEnum msgType;
    MsgStatusEnum status = MsgStatusEnum.sending;
    MsgDirectionEnum direct = MsgDirectionEnum.Out;
    String content;
    long time;
    MsgAttachment attachment;
    String attachJson;
    AttachStatusEnum attachStatus = AttachStatusEnum.def;
    CustomMessageConfig config;
    Map<String, Object> remoteExtension;
    Map<String, Object> localExtension;
    String pushContent;
    Map<String, Object> pushPayload;

    public MessageImpl(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.msgType = msgType;
    }

    /** An anchor for history queries (MessageBuilder.createEmptyMessage). */
    public MessageImpl(String sessionId, SessionTypeEnum sessionType, long time) {
        this(sessionId, sessionType, MsgTypeEnum.undef);
        this.time = time;
    }

    /** A copy; its attachment is parsed anew from the stored json. */
    MessageImpl copy() {
        MessageImpl m = new MessageImpl(sessionId, sessionType, msgType);
        m.uuid = uuid;
        m.fromAccount = fromAccount;
        m.fromNick = fromNick;
        m.status = status;
        m.direct = direct;
        m.content = content;
        m.time = time;
        m.attachJson = attachJson;
        MsgAttachment parsed = ImServer.get().parseAttachment(msgType, attachJson);
        // Without a registered parser a custom attachment stays the object it was sent with.
        m.attachment = parsed != null ? parsed : attachment;
        m.attachStatus = attachStatus;
        m.config = config;
        m.remoteExtension = remoteExtension == null ? null : new HashMap<>(remoteExtension);
        m.localExtension = localExtension == null ? null : new HashMap<>(localExtension);
        m.pushContent = pushContent;
        m.pushPayload = pushPayload == null ? null : new HashMap<>(pushPayload);
        return m;
    }

    /** Takes the fields a client may change (updateIMMessage) from the given message. */
    void update(IMMessage from) {
        status = from.getStatus();
        content = from.getContent();
        attachStatus = from.getAttachStatus();
        if (from.getAttachment() != null) {
            attachment = from.getAttachment();
            attachJson = attachment.toJson(false);
        }
        remoteExtension = from.getRemoteExtension() == null ? null : new HashMap<>(from.getRemoteExtension());
        localExtension = from.getLocalExtension() == null ? null : new HashMap<>(from.getLocalExtension());
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean isTheSame(IMMessage message) {
        return message != null && uuid.equals(message.getUuid());
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return fromAccount;
    }

    @Override
    public String getFromNick() {
        return fromNick;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    @Override
    public MsgStatusEnum getStatus() {
        return status;
    }

    @Override
    public void setStatus(MsgStatusEnum status) {
        this.status = status;
    }

    @Override
    public MsgDirectionEnum getDirect() {
        return direct;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public MsgAttachment getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(MsgAttachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public AttachStatusEnum getAttachStatus() {
        return attachStatus;
    }

    @Override
    public void setConfig(CustomMessageConfig config) {
        this.config = config;
    }

    @Override
    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    @Override
    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    @Override
    public Map<String, Object> getLocalExtension() {
        return localExtension;
    }

    @Override
    public void setLocalExtension(Map<String, Object> localExtension) {
        this.localExtension = localExtension;
    }

    @Override
    public String getPushContent() {
        return pushContent;
    }

    @Override
    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @Override
    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    @Override
    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }
}
