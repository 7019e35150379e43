/*
 * Holds listeners in a copy-on-write list and hands out the live list, so callers can add or
 * remove while iterating.
 */
package com.altebex.yiyuntong.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听者列表，遍历时可并发增删
 */
public class ListenerList<T> {

    private final List<T> listeners = new CopyOnWriteArrayList<>();

    public List<T> getListeners() {
        return listeners;
    }
}
