package com.altebex.sdk.event.model;

import com.altebex.sdk.event.BaseMessage;

import java.io.Serializable;

/**
 * Billing information saved (code 0) or chosen for an order (code 51, with the Billing in the
 * bundle under its simple class name).
 */
public class BillingEvent extends BaseMessage {

    public BillingEvent(int code) {
        super(code);
    }

    public BillingEvent(int code, Serializable billing) {
        super(code, billing);
    }

    /**
     * The object kept under the key, e.g. Billing.class.getSimpleName().
     */
    public Serializable getExtra(String key) {
        return getSerializable(key);
    }
}
