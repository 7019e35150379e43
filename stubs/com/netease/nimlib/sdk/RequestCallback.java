// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the callback of an SDK request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
