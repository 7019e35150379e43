/*
 * Part of a plain stand-in for Huawei HMS ScanKit, which is not served (Huawei repository, native
 * code, HMS Core). Codes are read and made with zxing (com.google.zxing:core).
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.File;

/**
 * The scanning view. There is no camera here: while the view is resumed and scanning, it looks
 * (every half second) at the picture named by the system property "scan.image" as the camera
 * would, and reports the code it reads to the result callback, once per picture.
 */
public class RemoteView extends View {

    private static final long SCAN_INTERVAL_MS = 500;

    private final Rect boundingBox;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint();
    private OnResultCallback callback;
    private boolean resumed;
    private boolean scanPaused;
    private String lastSeen;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!resumed || scanPaused) {
                return;
            }
            look();
            handler.postDelayed(this, SCAN_INTERVAL_MS);
        }
    };

    private RemoteView(Context context, Rect boundingBox) {
        super(context);
        this.boundingBox = boundingBox;
        setBackgroundColor(Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        restartScan();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacks(scan);
    }

    public void onStop() {
    }

    public void onDestroy() {
        resumed = false;
        handler.removeCallbacks(scan);
    }

    public void pauseContinuouslyScan() {
        scanPaused = true;
        handler.removeCallbacks(scan);
    }

    public void resumeContinuouslyScan() {
        scanPaused = false;
        restartScan();
    }

    private void restartScan() {
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    private void look() {
        String path = System.getProperty("scan.image");
        if (path == null || callback == null) {
            return;
        }
        File file = new File(path);
        String seen = file.getAbsolutePath() + ":" + file.lastModified();
        if (!file.isFile() || seen.equals(lastSeen)) {
            return;
        }
        Bitmap picture = BitmapFactory.decodeFile(path);
        lastSeen = seen;
        HmsScan[] result = ScanUtil.decodeWithBitmap(getContext(), picture,
                new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
        if (result.length > 0) {
            callback.onResult(result);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (boundingBox != null) {
            canvas.drawRect(boundingBox, framePaint);
        }
    }

    public static class Builder {
        private Context context;
        private Rect boundingBox;

        public Builder setContext(Activity activity) {
            context = activity;
            return this;
        }

        public Builder setBoundingBox(Rect rect) {
            boundingBox = rect;
            return this;
        }

        /** The kinds of code to read; QR codes are read. */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox);
        }
    }
}
