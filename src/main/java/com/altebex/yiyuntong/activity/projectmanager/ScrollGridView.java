/*
 * GridView that measures itself at its full content height, ignoring the height limit its parent
 * passes in.
 */
package com.altebex.yiyuntong.activity.projectmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ScrollGridView extends GridView {


    public ScrollGridView(Context context) {
        super(context);
    }

    public ScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public ScrollGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The size is MAX_VALUE shifted right by 2 because a MeasureSpec keeps its mode in the top two
     * bits, so the size must fit in the low 30 bits; the parent's height spec is discarded.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with the largest allowed height so every row is shown
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
