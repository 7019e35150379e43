package com.altebex.sdk.event.crm;

import com.altebex.sdk.event.common.RefreshEvent2;

/**
 * A gathering was added, changed, submitted or deleted (type 0); as a RefreshEvent2 it reloads the
 * gathering lists.
 */
public class GatheringEvent extends RefreshEvent2 {

    public GatheringEvent(int type) {
        super(type);
    }
}
