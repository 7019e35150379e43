/*
 * Part of the stand-in for the Tencent COS XML SDK (com.tencent.qcloud.core), which is not served.
 */
package com.tencent.qcloud.core.http;

import com.tencent.qcloud.core.common.QCloudServiceException;

public class HttpResult<T> {

    private final int code;
    private final String message;
    private final T content;

    HttpResult(int code, String message, T content) {
        this.code = code;
        this.message = message;
        this.content = content;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public T content() {
        return content;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /** The failed answer as an exception. */
    public QCloudServiceException asException() {
        QCloudServiceException exception = new QCloudServiceException("HTTP " + code + " " + message);
        exception.setStatusCode(code);
        return exception;
    }
}
