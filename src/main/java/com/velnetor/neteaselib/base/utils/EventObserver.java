package com.velnetor.neteaselib.base.utils;

/**
 * Receives the events sent through {@link EventReporter} under the key it registered with.
 */
public interface EventObserver {
    void onAuthResult(Object o);
}
