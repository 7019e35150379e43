/*
 * Stand-in for com.zhy.view.flowlayout.FlowLayout (Hongyang flowlayout-lib), which is not served.
 * A ViewGroup that lays its children out left to right in rows, wrapping to a new row when the
 * next child does not fit: the same layout as the lankton FlowLayout stand-in, which it reuses.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

public class FlowLayout extends cn.lankton.flowlayout.FlowLayout {

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
