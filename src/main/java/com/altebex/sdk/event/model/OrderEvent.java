package com.altebex.sdk.event.model;

import com.altebex.sdk.event.BaseMessage;

/**
 * A change of an order or of one of its detail rows. The code tells what happened (e.g. 50
 * submitted/approved/rejected, 51 created, 52 saved, 53 deleted, 55/56/57 detail row added,
 * removed, edited); the extra is the row's position, the payload the edited row.
 */
public class OrderEvent extends BaseMessage {

    public OrderEvent(int code) {
        super(code);
    }

    public OrderEvent(int code, int position, Object detail) {
        super(code, position, detail);
    }

    public int getType() {
        return getCode();
    }

    public int getAction() {
        return getCode();
    }

    public int getPosition() {
        return getExtra();
    }

    public Object getData() {
        return getPayload();
    }
}
