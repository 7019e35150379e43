// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: a request that can be aborted.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
}
