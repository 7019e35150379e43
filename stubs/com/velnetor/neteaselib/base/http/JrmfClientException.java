/*
 * Stand-in for the red-packet/wallet payment SDK's request error (the SDK is not served). A failed
 * request carries the service's code and message.
 */
package com.velnetor.neteaselib.base.http;

public class JrmfClientException extends Exception {

    private final String code;

    public JrmfClientException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
