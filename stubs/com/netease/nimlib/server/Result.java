// Stands in for the NetEase NIM SDK, which can't be had: the future of a request that the in-process server has
// already carried out. The callback set on it is called on the main looper.
package com.netease.nimlib.server;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public final class Result<T> implements AbortableFuture<T> {

    private final int code;
    private final T value;
    private final Throwable exception;

    private Result(int code, T value, Throwable exception) {
        this.code = code;
        this.value = value;
        this.exception = exception;
    }

    public static <T> Result<T> success(T value) {
        return new Result<>(ResponseCode.RES_SUCCESS, value, null);
    }

    public static <T> Result<T> failed(int code) {
        return new Result<>(code, null, null);
    }

    public static <T> Result<T> exception(Throwable exception) {
        return new Result<>(ResponseCode.RES_EXCEPTION, null, exception);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ImServer.post(new Runnable() {
            @Override
            public void run() {
                if (exception != null) {
                    callback.onException(exception);
                } else if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(value);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
