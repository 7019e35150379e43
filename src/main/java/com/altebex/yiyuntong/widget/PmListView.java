/*
 * A ListView that, while fillViewPort is set, measures every adapter row and reports the summed
 * height as its own, so that it can sit inside a scrolling parent and show all its rows. Without
 * the flag it measures like a normal ListView.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PmListView extends ListView {
    public boolean fillViewPort = false;

    public PmListView(Context context) {
        super(context);
    }

    public PmListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PmListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //测量内容高度
    private int measureContentHeight(){
        // Each row is built fresh by getView with no convertView, so the cost grows with the item
        // count. With no adapter the result is 0, and padding is not added.
        int height = 0;
        if (this.getAdapter() != null){
            height += this.getPaddingTop() + this.getPaddingBottom();
            for (int i = 0; i< this.getAdapter().getCount(); i++){
                View view = this.getAdapter().getView(i, null, this);
                if (view instanceof ViewGroup) {
                    // Rows that are ViewGroups get wrap-content params so that measure(0, 0), an
                    // UNSPECIFIED spec, sizes them to their content.
                    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                view.measure(0,0);
                height += view.getMeasuredHeight();
            }
        }
        return height;
    }

    public boolean isFillViewPort() {
        return fillViewPort;
    }

    public void setFillViewPort(boolean fillViewPort) {
        this.fillViewPort = fillViewPort;
        // requestLayout makes the next measure pass use the new mode.
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        measureContentHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (fillViewPort) {
            int height = measureContentHeight();

            setMeasuredDimension(widthMeasureSpec, height);
        }
    }
}
