/*
 * Token refresh message with code 50 that carries a listener, possibly null, returned unchanged by
 * getListener; its single callback is onAccessTokenRefreshSuccess.
 */
package com.altebex.sdk.event;

/**
 * token 刷新消息
 *
 */
public class TokenRefreshMessage extends BaseMessage {

    private TokenRefreshListener listener;
    public static final int CODE_TOKEN_REFRESH=50;

    public TokenRefreshMessage(int code, TokenRefreshListener listener) {
        super(code);
        this.listener=listener;
    }

    public TokenRefreshListener getListener() {
        return listener;
    }

    public interface TokenRefreshListener{
        void onAccessTokenRefreshSuccess();
    }
}
