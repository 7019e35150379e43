/*
 * Callback for objects that reload when TopicChangeNotifier broadcasts a topic change.
 */
package com.altebex.yiyuntong.activity.main.colleague.topic;

public interface TopicChangeListener {

    void onRefreshRequested();
}
