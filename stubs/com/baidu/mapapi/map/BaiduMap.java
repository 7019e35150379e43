/*
 * Part of a plain stand-in for the Baidu LBS SDK (location, map, search), which is not served
 * (native libraries). The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map's state (centre, zoom, own position, overlays); the MapView draws it. */
public class BaiduMap {

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    LatLng center = new LatLng(39.915, 116.404);
    float zoom = 12f;
    float minZoom = 4f;
    float maxZoom = 21f;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    final List<OverlayOptions> overlays = new ArrayList<>();

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        mapView.invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        mapView.invalidate();
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = Math.max(max, min);
        minZoom = Math.min(max, min);
        zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
        mapView.invalidate();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.target != null) {
            center = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
        }
        mapView.invalidate();
    }

    public void addOverlay(OverlayOptions options) {
        if (options != null) {
            overlays.add(options);
            mapView.invalidate();
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
