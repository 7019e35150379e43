package com.altebex.sdk.util;

import android.view.View;

/**
 * View measuring.
 */
public class ViewUtils {

    /**
     * The height the view wants with no constraint, measured now (also before it is laid out).
     */
    public static int measureHeight(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
