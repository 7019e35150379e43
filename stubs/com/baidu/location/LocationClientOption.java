/*
 * Part of a plain stand-in for the Baidu LBS SDK (location, map, search), which is not served
 * (native libraries). The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;
    boolean openGps;
    String coorType = "gcj02";
    boolean isNeedAddress;
    boolean isNeedPoiList;

    /** Time between two fixes in ms; below 1000 a single fix is made. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" asks for the address. */
    public void setAddrType(String addrType) {
        isNeedAddress = "all".equals(addrType);
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationPoiList(boolean isNeedPoiList) {
        this.isNeedPoiList = isNeedPoiList;
    }
}
