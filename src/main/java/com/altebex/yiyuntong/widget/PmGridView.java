/*
 * Grid view that switches between two height modes. In one it is unbounded and measures to show
 * every row; in the other it reuses a remembered measure spec. onMeasure stores the spec its
 * parent passes, then measures with whichever spec currentHeight holds. toggleExpand flips between
 * the two modes and updates a button's label.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.TextView;

public class PmGridView extends GridView{

    //当前视图的高度,默认最大
    int currentHeight;
    //单行视图的高度
    int singleHeight;

    public PmGridView(Context context) {
        super(context);
        initHeight();
    }

    public PmGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeight();
    }

    public PmGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeight();
    }

    protected void initHeight(){
        currentHeight = getMaxHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {
        // This keeps the parent's spec, not a pixel height, so setSingleHeight reuses whatever
        // spec arrived in the latest measure pass.
        singleHeight = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec,currentHeight);
    }

    public void setMaxHeight(){
        currentHeight = getMaxHeight();
        requestLayout();
    }

    public void setSingleHeight(){
        currentHeight = getSinggleHeight();
        requestLayout();
    }

    //获取当前视图最大的高度
    protected int getMaxHeight(){
        return MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
    }

    //获取单行视图的高度
    protected int getSinggleHeight(){
        return singleHeight;
    }

    //判断是否展开了
    public boolean isExpanded(){
        // Compares whole measure spec ints, with mode and size together.
        return currentHeight == getMaxHeight();
    }

    //修改成员状态
    public void toggleExpand(TextView btnView){
        if (isExpanded()) {
            setSingleHeight();
            btnView.setText("查看全部");
        }else{
            setMaxHeight();
            btnView.setText("收起");
        }
    }
}
