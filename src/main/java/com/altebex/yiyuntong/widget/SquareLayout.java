/*
 * A RelativeLayout that lays itself and its children out as a square whose side is the width it is
 * offered. onMeasure first takes the default size from both specs. It then rebuilds both specs as
 * EXACTLY that width before RelativeLayout measures the children and sets the final size.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

//实现宽度等于高度的容器
public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    //重写onMeasure()方法
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //强制指定布局的宽和高都等于布局的宽度
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        int childHeightSize = getMeasuredHeight();
        // Both specs become the width, e.g. an exact width of 300 and height of 500 measure the
        // children in 300x300, and the layout ends up 300x300.
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
