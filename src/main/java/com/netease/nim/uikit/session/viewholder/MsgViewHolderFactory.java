// Part of the chat library (NIM UIKit) replacement: which view holder shows a message - the one
// registered for its attachment class (NimUIKit.registerMsgItemViewHolder), the tip holder for tips,
// text for text, and a stock holder otherwise.
package com.netease.nim.uikit.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The registry is static and shared by every caller; all methods are synchronized, so registration
 * and lookup do not interleave.
 */
public class MsgViewHolderFactory {

    /**
     * Keyed by exact attachment class; registering the same class again replaces the earlier
     * holder.
     */
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new LinkedHashMap<>();
    private static Class<? extends MsgViewHolderBase> tipMsgViewHolder;

    static {
        // The stock mapping for image attachments; a later register call for ImageAttachment
        // overrides it.
        register(ImageAttachment.class, MsgViewHolderPicture.class);
    }

    public static synchronized void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static synchronized void registerTipMsgViewHolder(Class<? extends MsgViewHolderBase> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static synchronized Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        // Text and tip types are decided before attachments, so a registered attachment holder
        // never applies to them.
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        }
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return tipMsgViewHolder != null ? tipMsgViewHolder : MsgViewHolderTip.class;
        }
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null) {
            Class<?> clazz = attachment.getClass();
            // Walks the superclass chain, so an attachment class without its own entry uses the
            // holder of its nearest registered ancestor. For example, a subclass of
            // ImageAttachment gets the picture holder. Interfaces are not looked up.
            while (clazz != null) {
                Class<? extends MsgViewHolderBase> holder = viewHolders.get(clazz);
                if (holder != null) {
                    return holder;
                }
                clazz = clazz.getSuperclass();
            }
        }
        // Reached when there is no attachment or no class in the chain is registered.
        return MsgViewHolderUnknown.class;
    }
}
