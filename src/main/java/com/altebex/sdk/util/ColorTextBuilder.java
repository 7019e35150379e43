/*
 * Wraps text in a SpannableStringBuilder and lets chained setters lay spans over all of it. build
 * returns that same builder, and the static helpers make one-shot coloured or sized text.
 */
package com.altebex.sdk.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

/**
 * Builds a styled text (colour, bold, underline, size) to append to a TextView.
 */
public class ColorTextBuilder {

    private final Context context;
    private final SpannableStringBuilder builder;

    public ColorTextBuilder(Context context, String text) {
        this.context = context;
        this.builder = new SpannableStringBuilder(text == null ? "" : text);
    }

    public ColorTextBuilder setTextColor(int color) {
        span(new ForegroundColorSpan(color));
        return this;
    }

    public ColorTextBuilder setBold() {
        span(new StyleSpan(Typeface.BOLD));
        return this;
    }

    public ColorTextBuilder setUnderline() {
        span(new UnderlineSpan());
        return this;
    }

    /**
     * Text size in sp.
     */
    public ColorTextBuilder setTextSize(int sp) {
        // AbsoluteSizeSpan(int) takes pixels, so sp is converted first; for example, 14 sp at
        // scaledDensity 2 gives (int)(28 + 0.5) = 28 px.
        span(new AbsoluteSizeSpan(DensityUtils.spToPx(context, sp)));
        return this;
    }

    public SpannableStringBuilder build() {
        // Returns the live builder rather than a copy, so later setter calls on this object still
        // change it.
        return builder;
    }

    private void span(Object what) {
        // Each span covers the whole text from 0 to its current length. Repeated calls add spans
        // instead of replacing them, and with EXCLUSIVE_EXCLUSIVE, text appended later at either
        // end is not styled.
        builder.setSpan(what, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The text in the given colour.
     */
    public static SpannableStringBuilder build(int color, String text) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * The text in the given colour and size (sp).
     */
    public static SpannableStringBuilder build(Context context, String text, int color, int sp) {
        return new ColorTextBuilder(context, text).setTextColor(color).setTextSize(sp).build();
    }
}
