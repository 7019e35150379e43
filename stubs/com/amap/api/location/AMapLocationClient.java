/*
 * Part of a plain stand-in for the AMap location SDK (com.amap.api:location), whose client needs its
 * maker's servers to locate. The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * After startLocation(), hands the listener an AMapLocation of the configured position on the main
 * looper, again every interval of the option while started. Without a configured position no fix is
 * made and the listener gets an AMapLocation carrying an error code instead.
 */
public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean destroyed;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            deliver();
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    /** Declares Exception as the served client does; this one never throws. */
    public AMapLocationClient(Context context) throws Exception {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started || destroyed) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    /** Stops and releases the client; it cannot be started again. */
    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    private void deliver() {
        AMapLocationListener target = listener;
        if (target == null) {
            return;
        }
        AMapLocation location = new AMapLocation("lbs");
        String lat = System.getProperty("location.lat");
        String lng = System.getProperty("location.lng");
        boolean found = false;
        if (lat != null && lng != null) {
            try {
                location.setLatitude(Double.parseDouble(lat.trim()));
                location.setLongitude(Double.parseDouble(lng.trim()));
                found = true;
            } catch (NumberFormatException e) {
                found = false;
            }
        }
        if (!found) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("no position available");
            target.onLocationChanged(location);
            return;
        }
        location.setAccuracy(30f);
        location.setTime(System.currentTimeMillis());
        String addr = System.getProperty("location.addr");
        if (option.needAddress && addr != null) {
            location.setAddress(addr);
            location.setAoiName(System.getProperty("location.poi", addr));
            location.setCountry(System.getProperty("location.country", ""));
            location.setProvince(System.getProperty("location.province", ""));
            location.setCity(System.getProperty("location.city", ""));
            location.setDistrict(System.getProperty("location.district", ""));
            location.setStreet(System.getProperty("location.street", ""));
            location.setStreetNum(System.getProperty("location.streetNum", ""));
        }
        target.onLocationChanged(location);
    }
}
