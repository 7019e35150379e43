// Part of the chat library (NIM UIKit) replacement: one result callback for its caches.
package com.netease.nim.uikit.cache;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result, int code);
}
