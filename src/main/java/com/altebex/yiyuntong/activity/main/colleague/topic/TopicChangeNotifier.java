/*
 * Keeps one shared listener registry, reached through the static instance field. When
 * notifyListeners runs, it calls every registered non-null listener in registration order.
 * TopicCacheHelper.invalidate is a static shortcut to that broadcast.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

import java.util.ArrayList;
import java.util.List;

public class TopicChangeNotifier {

    public static TopicChangeNotifier instance = new TopicChangeNotifier();
    private List<TopicChangeListener> listeners = new ArrayList<>();

    private TopicChangeNotifier() {
    }

    /**
     * Duplicates, judged by equals, are skipped, so a listener added twice is notified once.
     */
    public void addListener(TopicChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyListeners() {
        // The loop iterates the live list, so a listener must not add or remove listeners from
        // inside onRefreshRequested.
        for (TopicChangeListener listener : listeners) {
            if (listener != null) {
                listener.onRefreshRequested();
            }
        }
    }

    public void removeListener(TopicChangeListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Cached topic lists are stale after a topic was edited: every registered list reloads.
     */
    public static class TopicCacheHelper {
        public static void invalidate() {
            instance.notifyListeners();
        }
    }
}
