/*
 * Part of a plain stand-in for the Baidu LBS SDK (location, map, search), which is not served
 * (native libraries). The device position is configured: system properties "location.lat",
 * "location.lng", "location.addr" (and optionally "location.poi", the name of the place there).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain view in place of the map (no tiles): a blank ground with the own position and the
 * overlays placed around the centre in the Web Mercator projection of the zoom level.
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    /**
     * Empty in this stub, so no zoom buttons appear either way, while the Baidu MapView shows or
     * hides its zoom controls here.
     */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub; in the Baidu SDK this call and onPause resume and pause the map's
     * rendering, following the activity's lifecycle.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * This stub only drops the overlays, while the Baidu MapView releases the map and the
     * resources behind it.
     */
    public void onDestroy() {
        map.overlays.clear();
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** Screen position of a point: {x, y}. */
    private float[] toScreen(LatLng point) {
        double worldSize = 256 * Math.pow(2, map.zoom) * getResources().getDisplayMetrics().density;
        double dx = (point.longitude - map.center.longitude) / 360.0 * worldSize;
        double dy = (mercatorY(point.latitude) - mercatorY(map.center.latitude)) * worldSize;
        return new float[]{(float) (getWidth() / 2.0 + dx), (float) (getHeight() / 2.0 + dy)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF5F3F0);
        float density = getResources().getDisplayMetrics().density;
        if (map.myLocationEnabled && map.myLocationData != null) {
            float[] p = toScreen(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x303BB4F9);
            canvas.drawCircle(p[0], p[1], 24 * density, paint);
            paint.setColor(0xFF3BB4F9);
            canvas.drawCircle(p[0], p[1], 6 * density, paint);
        }
        for (OverlayOptions overlay : map.overlays) {
            if (overlay.position == null) {
                continue;
            }
            float[] p = toScreen(overlay.position);
            if (overlay instanceof MarkerOptions) {
                MarkerOptions marker = (MarkerOptions) overlay;
                Bitmap icon = marker.icon == null ? null
                        : BitmapFactory.decodeResource(getResources(), marker.icon.resourceId);
                if (icon != null) {
                    canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), paint);
                } else {
                    paint.setColor(0xFFFF2A00);
                    canvas.drawCircle(p[0], p[1], 6 * density, paint);
                }
            } else if (overlay instanceof TextOptions) {
                TextOptions text = (TextOptions) overlay;
                if (text.text == null) {
                    continue;
                }
                paint.setColor(text.fontColor);
                paint.setTextSize(text.fontSize);
                float width = paint.measureText(text.text);
                float x = (text.alignX & TextOptions.ALIGN_LEFT) != 0 ? p[0] - width
                        : (text.alignX & TextOptions.ALIGN_RIGHT) != 0 ? p[0] : p[0] - width / 2f;
                Paint.FontMetrics fm = paint.getFontMetrics();
                float y = (text.alignY & TextOptions.ALIGN_TOP) != 0 ? p[1] - fm.descent
                        : (text.alignY & TextOptions.ALIGN_BOTTOM) != 0 ? p[1] - fm.ascent
                        : p[1] - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text.text, x, y, paint);
            }
        }
    }
}
