// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: what a message carries besides text.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    /** send: for the server (local-only fields left out); otherwise for the local store. */
    String toJson(boolean send);
}
