/*
 * Typed message for a loaded notice detail that adds nothing to the base, so its code, extra and
 * payload come straight from the constructor used.
 */
package com.altebex.sdk.event;

public class NoticeDetailLoadedMessage<T> extends BaseMessage<T> {

    public NoticeDetailLoadedMessage(int code, int result, T payload) {
        super(code, result, payload);
    }

    public NoticeDetailLoadedMessage(int code, T payload) {
        super(code, payload);
    }

    public NoticeDetailLoadedMessage(int code) {
        super(code);
    }

}
