// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: the pending result of a request.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
