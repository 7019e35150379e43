/*
 * Covers the activity's decor view with a full-size layer that dims everything, clears a hole
 * around one target view and places a caller's explanation view next to the target. The
 * constructor fixes the explanation's position once, from the target's window location and the
 * display size; onDraw recomputes the hole on every draw. The Builder keeps the steps as untyped
 * arrays and shows them one at a time. show restarts from the first step, and each next removes
 * the current layer before adding the following one, so at most one layer from a builder is
 * attached at a time.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-run guide: the screen is dimmed except for a hole around one target view, with an
 * explanation view placed beside it. Builder.show starts the steps; each next() moves on.
 */
public class GuideView extends FrameLayout {

    public enum Direction {
        LEFT, TOP, RIGHT, BOTTOM, LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }

    public enum Shape {
        CIRCULAR, ELLIPSE, RECTANGULAR
    }

    /**
     * The dim paint covers the layer; the hole paint clears pixels rather than painting them.
     */
    private final Paint dimPaint = new Paint();
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View target;
    private final Shape shape;
    private final float offset;

    private GuideView(Context context, View target, View customView, Direction direction, Shape shape, float offset) {
        super(context);
        this.target = target;
        this.shape = shape;
        this.offset = offset;
        // A FrameLayout skips its own onDraw unless told otherwise, and the dimming and hole are
        // drawn there.
        setWillNotDraw(false);
        // Drawing in a software layer lets the CLEAR paint erase only this view's dimming, so the
        // hole shows the content beneath.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Translucent black for the dimming.
        dimPaint.setColor(0xCC000000);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Being clickable, the layer takes the taps, so views beneath it, the target included,
        // don't receive them while a step shows.
        setClickable(true);
        int[] location = new int[2];
        target.getLocationInWindow(location);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        int left = location[0];
        int top = location[1];
        int right = left + target.getWidth();
        int bottom = top + target.getHeight();
        // Each direction anchors one or two edges of the explanation to the target's edges, using
        // margins from the layer's edges and a gravity on that side. For LEFT on a 1080 px wide
        // display with the target at x 200, rightMargin is 880 and gravity is END, so the
        // explanation's right edge lands at x 200.
        switch (direction) {
            case LEFT:
                params.rightMargin = width - left;
                params.topMargin = top;
                params.gravity = android.view.Gravity.END;
                break;
            case TOP:
                params.bottomMargin = height - top;
                params.leftMargin = left;
                params.gravity = android.view.Gravity.BOTTOM;
                break;
            case RIGHT:
                params.leftMargin = right;
                params.topMargin = top;
                break;
            case BOTTOM:
                params.leftMargin = left;
                params.topMargin = bottom;
                break;
            case LEFT_TOP:
                params.rightMargin = width - left;
                params.bottomMargin = height - top;
                params.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.END;
                break;
            case LEFT_BOTTOM:
                params.rightMargin = width - left;
                params.topMargin = bottom;
                params.gravity = android.view.Gravity.END;
                break;
            case RIGHT_TOP:
                params.leftMargin = right;
                params.bottomMargin = height - top;
                params.gravity = android.view.Gravity.BOTTOM;
                break;
            // RIGHT_BOTTOM shares the default case: the explanation's top-left corner goes at the
            // target's bottom-right corner.
            case RIGHT_BOTTOM:
            default:
                params.leftMargin = right;
                params.topMargin = bottom;
                break;
        }
        // A view can have only one parent, so the explanation is detached from any earlier parent
        // before being added.
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        addView(customView, params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        // Positions are read again on each draw and made relative to this layer, then the
        // rectangle is grown by offset on every side.
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int[] own = new int[2];
        getLocationInWindow(own);
        RectF rect = new RectF(location[0] - own[0] - offset, location[1] - own[1] - offset,
                location[0] - own[0] + target.getWidth() + offset, location[1] - own[1] + target.getHeight() + offset);
        switch (shape) {
            case CIRCULAR:
                // The radius is half the longer side: a 200 x 100 target with offset 10 becomes a
                // 220 x 120 rectangle and a circle of radius 110, which reaches past the shorter
                // sides.
                canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, holePaint);
                break;
            case ELLIPSE:
                canvas.drawOval(rect, holePaint);
                break;
            default:
                canvas.drawRect(rect, holePaint);
                break;
        }
        super.onDraw(canvas);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Each step is {target, explanation, direction, shape}; next() casts the entries back in
         * that order.
         */
        private final List<Object[]> steps = new ArrayList<>();
        /**
         * One offset for all steps, read when each step is shown.
         */
        private float offset;
        /**
         * -1 before the first step, because next() increments before reading.
         */
        private int index = -1;
        private GuideView current;

        /**
         * version names the app version the guide introduces.
         */
        public Builder(Activity activity, String version) {
            this.activity = activity;
        }

        public Builder setOffset(float offset) {
            this.offset = offset;
            return this;
        }

        public Builder addTarget(View target, View customView, Direction direction, Shape shape) {
            steps.add(new Object[]{target, customView, direction, shape});
            return this;
        }

        public void show() {
            index = -1;
            next();
        }

        /**
         * Removes the current step and shows the next one; after the last step the guide is gone.
         */
        public void next() {
            // Layers are added to the decor view so they cover the whole window.
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            if (current != null) {
                root.removeView(current);
                current = null;
            }
            index++;
            // Past the last step nothing more is added, so the guide ends with no layer attached.
            if (index >= steps.size()) {
                return;
            }
            Object[] step = steps.get(index);
            View target = (View) step[0];
            // A step without a target is skipped by moving straight on; consecutive such steps
            // recurse once each.
            if (target == null) {
                next();
                return;
            }
            current = new GuideView(activity, target, (View) step[1], (Direction) step[2], (Shape) step[3], offset);
            root.addView(current, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
