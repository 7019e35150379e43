/*
 * Keeps, for each key, the list of observers that EventReporter notifies. Add, remove and read are
 * synchronized on the single instance.
 */
package com.velnetor.neteaselib.base.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Observers registered by key ("sing" for the single red-packet screen, "group" for the group one).
 */
public class ObserverManager {

    private static final ObserverManager INSTANCE = new ObserverManager();
    private final Map<String, List<EventObserver>> observers = new HashMap<>();

    public static ObserverManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addObserver(EventObserver observer, String key) {
        // The list for a key is created when its first observer is added.
        List<EventObserver> list = observers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(key, list);
        }
        // The same observer is never added twice under one key.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void removeObserver(EventObserver observer, String key) {
        List<EventObserver> list = observers.get(key);
        if (list != null) {
            list.remove(observer);
            // An emptied key is removed, so the map only ever holds non-empty lists.
            if (list.isEmpty()) {
                observers.remove(key);
            }
        }
    }

    synchronized List<EventObserver> getObservers(String key) {
        List<EventObserver> list = observers.get(key);
        // Returns a copy, so EventReporter can loop over it outside the lock while observers are
        // added or removed.
        return list == null ? new ArrayList<EventObserver>() : new ArrayList<>(list);
    }
}
