package com.altebex.sdk.event.transfer;

import com.altebex.sdk.event.BaseMessage;

/**
 * Progress of the cloud disk transfers. The type says what happened (3 progress or state change,
 * 4 finished, 5 files deleted), the transfer type which list (0 upload, 1 download), the data the
 * position of the item in that list.
 */
public class FileTransferEvent extends BaseMessage {

    public FileTransferEvent(int type) {
        super(type);
    }

    public FileTransferEvent(int type, int transferType, Object data) {
        super(type, transferType, data);
    }

    public int getType() {
        return getCode();
    }

    public int getEventType() {
        return getCode();
    }

    public int getTransferType() {
        return getExtra();
    }

    public int getCategory() {
        return getExtra();
    }

    public int getStatus() {
        return getExtra();
    }

    public int getState() {
        return getExtra();
    }

    public Object getData() {
        return getPayload();
    }
}
