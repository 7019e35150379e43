/*
 * Part of a plain stand-in for the Baidu LBS SDK (location, map, search), which is not served
 * (native libraries). The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * After start(), hands each registered listener a BDLocation of the configured position, again
 * every scan span while started. Without a configured position no fix is made and the listeners
 * hear a diagnostic message instead.
 */
public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int fixCount;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) {
            abstractListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private void deliver() {
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        BDLocation location = null;
        if (lat != null && lng != null) {
            try {
                location = new BDLocation();
                location.setLatitude(Double.parseDouble(lat.trim()));
                location.setLongitude(Double.parseDouble(lng.trim()));
            } catch (NumberFormatException e) {
                location = null;
            }
        }
        if (location == null) {
            for (BDAbstractLocationListener listener : new ArrayList<>(abstractListeners)) {
                listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, 1, "no position available");
            }
            return;
        }
        location.setLocType(BDLocation.TypeNetWorkLocation);
        location.setRadius(30f);
        location.setLocationID("fix-" + (++fixCount));
        String addr = System.getProperty("location.addr");
        if (option.isNeedAddress && addr != null) {
            location.setAddrStr(addr);
        }
        if (option.isNeedPoiList && addr != null) {
            String poi = System.getProperty("location.poi", addr);
            location.setPoiList(Collections.singletonList(new Poi("1", poi, 1.0)));
        }
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(abstractListeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
