/*
 * Fluent builder for a Material Snackbar: with() captures the view, the setters record text, text
 * colour, action and duration, and show() builds and displays it. A static field keeps the last
 * one shown, so each show() and the static dismiss() first close it.
 */
package com.altebex.yiyuntong.utils;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Builds the one Snackbar shown at a time (e.g. "network unavailable"); dismiss hides it.
 */
public class SnackbarUtils {

    /**
     * Shared by every builder instance; show() sets it and dismiss() clears it.
     */
    private static Snackbar current;

    private final View view;
    private CharSequence text = "";
    private Integer textColor;
    private String actionText;
    private int actionColor;
    private View.OnClickListener actionListener;
    private int duration = Snackbar.LENGTH_SHORT;

    private SnackbarUtils(View view) {
        this.view = view;
    }

    public static SnackbarUtils with(View view) {
        return new SnackbarUtils(view);
    }

    public SnackbarUtils setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public SnackbarUtils setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public SnackbarUtils setActionWithColor(String text, int color, View.OnClickListener listener) {
        this.actionText = text;
        this.actionColor = color;
        this.actionListener = listener;
        return this;
    }

    public SnackbarUtils setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        dismiss();
        Snackbar snackbar = Snackbar.make(view, text, duration);
        // textColor is an Integer so that null keeps the theme colour; the message view is looked
        // up by the Material library's snackbar_text id.
        if (textColor != null) {
            TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            if (textView != null) {
                textView.setTextColor(textColor);
            }
        }
        // The action is added only after setActionWithColor was called, and its colour is then
        // applied even when it is 0.
        if (actionText != null) {
            snackbar.setAction(actionText, actionListener);
            snackbar.setActionTextColor(actionColor);
        }
        current = snackbar;
        snackbar.show();
    }

    public static void dismiss() {
        if (current != null) {
            current.dismiss();
            current = null;
        }
    }
}
