package com.altebex.sdk.event.model;

import com.altebex.sdk.event.BaseMessage;

import java.io.Serializable;

/**
 * A product picked from the product list (code 50), kept in the bundle under its simple class
 * name.
 */
public class ProductSelectEvent extends BaseMessage {

    public ProductSelectEvent(int code, Serializable product) {
        super(code, product);
    }

    public int getType() {
        return getCode();
    }

    public Serializable getExtra(String key) {
        return getSerializable(key);
    }
}
