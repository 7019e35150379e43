/*
 * Wraps a target view in a new FrameLayout that takes the target's place and layout params in its
 * parent. A red rounded text badge is then added as the last child of that frame, so it draws over
 * the target. Position and margins become FrameLayout gravity and margins, rebuilt whenever either
 * changes. The badge text is a number that increment and decrement parse and rewrite, and
 * visibility is left to show and hide.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A count badge over a target view. The target is wrapped in a FrameLayout (taking its place in
 * the parent) and the badge sits in a corner of it; it starts hidden.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final GradientDrawable background = new GradientDrawable();
    /**
     * One of the POSITION_ constants; any other value is placed top right.
     */
    private int position = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        background.setColor(Color.RED);
        background.setCornerRadius(dp(10));
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        setMinWidth(dp(16));
        setPadding(dp(4), 0, dp(4), 0);
        horizontalMargin = verticalMargin = dp(2);
        // Hidden at start, and changing the count does not show it.
        setVisibility(GONE);
        attach(target);
    }

    private void attach(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target with no parent is left as it is, and the badge is never added to any view.
        if (parent == null) {
            return;
        }
        FrameLayout container = new FrameLayout(getContext());
        // Index and params are read before removal so the frame takes the exact slot; inside the
        // frame the target gets wrap_content params.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(this);
        applyPosition();
    }

    private void applyPosition() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                dp(16));
        switch (position) {
            case POSITION_TOP_LEFT:
                params.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                params.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                params.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                params.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                params.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(params);
    }

    public void setBadgePosition(int position) {
        this.position = position;
        applyPosition();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        // These are used as pixels as given, unlike the 2 dp default.
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Adds to the shown number (a text that is no number counts as 0) and returns the new value.
     */
    public int increment(int offset) {
        // With text "3", increment(2) shows 5; text "99+" fails to parse, so the same call shows
        // 2. There is no lower bound, so decrement can show negative values.
        int value = currentCount() + offset;
        setText(String.valueOf(value));
        return value;
    }

    public int decrement(int offset) {
        return increment(-offset);
    }

    private int currentCount() {
        try {
            return Integer.parseInt(getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int dp(float value) {
        // The cast truncates: 2 dp at density 2.625 is 5.25, which becomes 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
