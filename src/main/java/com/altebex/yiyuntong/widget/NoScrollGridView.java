/*
 * Grid view that measures its height as the full height of all its rows instead of the height its
 * parent offers, so every item shows when it sits inside a scrolling container.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public NoScrollGridView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    public NoScrollGridView(Context context){
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int mSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mSpec);
    }
}
