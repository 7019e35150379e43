package com.altebex.sdk.event;

public class ObjectMessage<T> extends BaseMessage<T> {

    public ObjectMessage(int code, int result, T payload) {
        super(code, result, payload);
    }

    /**
     * A Serializable payload is also stored in the bundle under its simple class name.
     */
    public ObjectMessage(int code, T payload) {
        super(code, payload);
    }

    public ObjectMessage(int code) {
        super(code);
    }

}
