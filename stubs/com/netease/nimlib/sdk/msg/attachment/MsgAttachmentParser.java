// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: turns stored custom attachment
// json back into attachments (MsgService.registerCustomAttachmentParser).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String attach);
}
