/*
 * Part of a plain stand-in for the Baidu LBS SDK (location, map, search), which is not served
 * (native libraries). The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Reverse geocoding answers with the configured address (and place name) for the asked point;
 * without a configured address it finds nothing.
 */
public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.setLocation(option.location);
        String addr = System.getProperty("location.addr");
        if (addr == null || addr.length() == 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.setAddress(addr);
            PoiInfo poi = new PoiInfo();
            poi.name = System.getProperty("location.poi", addr);
            poi.address = addr;
            poi.location = option.location;
            List<PoiInfo> pois = new ArrayList<>();
            pois.add(poi);
            result.setPoiList(pois);
        }
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
