/*
 * Puts a drawable at the right of a TextView, or removes it.
 */
package com.velnetor.neteaselib.base.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Shows or removes a drawable at the right of a TextView.
 */
public class ViewUtils {

    public static void setTextDrawable(Context context, TextView textView, int drawableRes, boolean show) {
        Drawable drawable = null;
        if (show) {
            // Each call loads the drawable again from resources.
            drawable = context.getResources().getDrawable(drawableRes);
            // setCompoundDrawables draws with the drawable's bounds, so they are set to its
            // intrinsic size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        // All four positions are set, so any left, top or bottom drawable is cleared as well.
        textView.setCompoundDrawables(null, null, drawable, null);
    }
}
