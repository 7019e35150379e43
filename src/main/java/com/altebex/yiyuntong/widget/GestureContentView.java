/*
 * Lays out nine point images in a square 3 x 3 grid and stores each cell's bounds and centre in
 * the matching GesturePoint. The GestureDrawline is created with that same list of points, and
 * setParentView adds it over this view. The public setters and the delayed clear pass straight to
 * it.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 gesture lock pad: nine point images (indexes 1-9, row by row) under a GestureDrawline
 * that records the path. Verifying compares the path with the password.
 */
public class GestureContentView extends ViewGroup {

    private final List<GesturePoint> points = new ArrayList<>();
    private final GestureDrawline drawline;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GestureContentView(Context context, boolean verify, String password,
                              GestureDrawline.GestureDrawlineListener listener) {
        super(context);
        // Children and points are created in the same order, so point i gets child i's image and
        // index i + 1; onLayout later sets its bounds and centre.
        for (int i = 0; i < 9; i++) {
            ImageView image = new ImageView(context);
            addView(image);
            GesturePoint point = new GesturePoint(0, 0, 0, 0, image, i + 1);
            point.setState(0);
            points.add(point);
        }
        drawline = new GestureDrawline(context, points, verify, password, listener);
    }

    /**
     * Puts the pad, as a square the width of the parent, and its line layer into the parent.
     */
    public void setParentView(FrameLayout parent) {
        // A parent not yet laid out has width 0, so the screen width is used instead.
        int size = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        parent.addView(this, params);
        // Added after the pad so the line layer draws on top of it.
        parent.addView(drawline, new FrameLayout.LayoutParams(size, size));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always square, taken from the width alone, and the height spec is ignored; 900 px gives
        // 300 px cells with 150 px images.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
        int cell = size / 3;
        int pointSize = cell / 2;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pointSize, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l) / 3;
        int pointSize = cell / 2;
        for (int i = 0; i < points.size(); i++) {
            int row = i / 3;
            int column = i % 3;
            // Images sit centred in their cells, 75 px in for 300 px cells, while the point bounds
            // cover the whole cell.
            int left = column * cell + (cell - pointSize) / 2;
            int top = row * cell + (cell - pointSize) / 2;
            getChildAt(i).layout(left, top, left + pointSize, top + pointSize);
            GesturePoint point = points.get(i);
            point.setLeftX(column * cell);
            point.setRightX(column * cell + cell);
            point.setTopY(row * cell);
            point.setBottomY(row * cell + cell);
            point.setCenterX(column * cell + cell / 2);
            point.setCenterY(row * cell + cell / 2);
        }
    }

    /**
     * Clears the drawn path after delayMillis.
     */
    public void clearDrawlineState(long delayMillis) {
        // The clear runs on the main thread whatever thread calls this; every call queues another
        // clear, and none are cancelled.
        handler.postDelayed(drawline::clear, delayMillis);
    }

    public void resetAfterDelay(int delayMillis) {
        clearDrawlineState(delayMillis);
    }

    public void setDrawEnable(boolean enable) {
        drawline.setDrawEnable(enable);
    }

    public void setVerifyAndPwd(boolean verify, String password) {
        drawline.setVerifyAndPwd(verify, password);
    }
}
