package com.altebex.sdk.event.crm;

import com.altebex.sdk.event.common.GatheringRefreshEvent;

/**
 * A gathering was added, changed, submitted or deleted (type 0); as a GatheringRefreshEvent it reloads the
 * gathering lists.
 */
public class GatheringEvent extends GatheringRefreshEvent {

    public GatheringEvent(int type) {
        super(type);
    }
}
