/*
 * Event carrying whether the network is available, as one public boolean.
 */
package com.altebex.sdk.event;

public class NetworkStateEvent {
    public boolean networkAvailable;

    public NetworkStateEvent(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }
}
