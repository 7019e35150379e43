package com.altebex.sdk.event.model;

import com.altebex.sdk.event.BaseMessage;

import java.io.Serializable;

/**
 * Payment information entered for an order (code 50), kept in the bundle under its simple class
 * name.
 */
public class PaymentInfoEvent extends BaseMessage {

    public PaymentInfoEvent(int code, Serializable paymentInfo) {
        super(code, paymentInfo);
    }

    public Serializable getExtra(String key) {
        return getSerializable(key);
    }
}
