/*
 * Part of a plain stand-in for the AMap location SDK (com.amap.api:location), whose client needs its
 * maker's servers to locate. The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
