// Stands in for the NetEase NIM SDK (com.netease.nimlib.sdk), which can't be had: an event observer.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
