/*
 * Turns touches over a shared list of points into an ordered path and reports it once the finger
 * lifts. onTouchEvent feeds each down and move position to addPointAt, which appends newly hit
 * points to passed; onDraw joins the passed points and trails a line to the finger; finishInput
 * builds the code and stops input. The drawEnable flag couples them: once a gesture is finished,
 * touches are swallowed and the trailing line hidden until clear() or setDrawEnable(true)
 * re-enables drawing, and the next press then drops the old path itself.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The line layer of the gesture lock. It follows the finger over the nine points, joins each point
 * it passes (once), and on release hands the code - the point indexes in order - to the listener:
 * checked against the password when verifying, else reported as entered.
 */
public class GestureDrawline extends View {

    /**
     * The caller's points, hit-tested by their bounds; their states are changed here, so the owner
     * sees the changes.
     */
    private final List<GesturePoint> points;
    /**
     * Points reached in this gesture, in order and without repeats; this order is the code.
     */
    private final List<GesturePoint> passed = new ArrayList<>();
    private final GestureDrawlineListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean verify;
    private String password;
    private boolean drawEnable = true;
    /**
     * Last touch position, kept for the line from the last point to the finger.
     */
    private float fingerX;
    private float fingerY;

    public GestureDrawline(Context context, List<GesturePoint> points, boolean verify, String password,
                           GestureDrawlineListener listener) {
        super(context);
        this.points = points;
        this.verify = verify;
        this.password = password;
        this.listener = listener;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        paint.setColor(Color.parseColor("#3399FF"));
    }

    void setVerifyAndPwd(boolean verify, String password) {
        this.verify = verify;
        this.password = password;
    }

    void setDrawEnable(boolean drawEnable) {
        this.drawEnable = drawEnable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // After a finished gesture, touches are still consumed but ignored.
        if (!drawEnable) {
            return true;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press starts from scratch, so a path left from an earlier try is dropped
                // here.
                clear();
                addPointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                addPointAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_UP:
                // A tap that hit no point reports nothing and leaves drawing enabled.
                if (!passed.isEmpty()) {
                    finishInput();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addPointAt(float x, float y) {
        for (GesturePoint point : points) {
            // Bounds are half-open (left and top in, right and bottom out), so a touch on a shared
            // edge hits one point only; the contains check keeps each point to one place in the
            // code however often the finger crosses it.
            if (x >= point.getLeftX() && x < point.getRightX() && y >= point.getTopY() && y < point.getBottomY()
                    && !passed.contains(point)) {
                point.setState(1);
                passed.add(point);
            }
        }
    }

    /**
     * The code is each passed point's index in order: passing points with indexes 1, 5 and 9 gives
     * "159". Drawing is switched off before reporting, so the finished path stays on screen
     * without the finger line.
     */
    private void finishInput() {
        StringBuilder code = new StringBuilder();
        for (GesturePoint point : passed) {
            code.append(point.getIndex());
        }
        String gesture = code.toString();
        drawEnable = false;
        if (verify) {
            // A plain string comparison; a null password never matches.
            if (gesture.equals(password)) {
                listener.onSuccess();
                listener.checkedSuccess();
            } else {
                for (GesturePoint point : passed) {
                    point.setState(2);
                }
                // The failure colour stays until clear() restores the normal one.
                paint.setColor(Color.parseColor("#C70C1E"));
                listener.onFailure();
                listener.checkedFail();
            }
        } else {
            listener.onGestureChanged(gesture);
            listener.onGestureCodeInput(gesture);
        }
    }

    /**
     * Forgets the drawn path: every point back to normal and the lines gone.
     */
    void clear() {
        for (GesturePoint point : points) {
            point.setState(0);
        }
        passed.clear();
        paint.setColor(Color.parseColor("#3399FF"));
        drawEnable = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Starts at 1 so each segment joins a point to the one before it; with a single point no
        // segment is drawn.
        for (int i = 1; i < passed.size(); i++) {
            GesturePoint from = passed.get(i - 1);
            GesturePoint to = passed.get(i);
            canvas.drawLine(from.getCenterX(), from.getCenterY(), to.getCenterX(), to.getCenterY(), paint);
        }
        // The trailing line is drawn only while drawing is enabled, so it vanishes once a gesture
        // is finished.
        if (drawEnable && !passed.isEmpty()) {
            GesturePoint last = passed.get(passed.size() - 1);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), fingerX, fingerY, paint);
        }
    }

    /**
     * Hears a finished gesture. The screens implement these under two sets of names, so both are
     * offered and both are called.
     */
    public interface GestureDrawlineListener {
        default void onGestureChanged(String gesture) {
        }

        default void onSuccess() {
        }

        default void onFailure() {
        }

        default void onGestureCodeInput(String gesture) {
        }

        default void checkedSuccess() {
        }

        default void checkedFail() {
        }
    }
}
