/*
 * Styles a layout-placed TextView as a badge with a red background of 10 dp corner radius, lets
 * that colour be changed, and toggles the badge with show and hide.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * An unread-count badge placed in a layout: white text on a round coloured background.
 */
public class BadgeViewNav extends TextView {

    private final GradientDrawable background = new GradientDrawable();

    public BadgeViewNav(Context context) {
        this(context, null);
    }

    public BadgeViewNav(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.RED);
        // Density times 10 turns 10 dp into pixels for the corner radius.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 10);
        setBackground(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setBadgeBackgroundColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        // GONE, so the badge gives up its space in the layout as well.
        setVisibility(GONE);
    }
}
