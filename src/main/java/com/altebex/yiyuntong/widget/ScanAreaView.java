/*
 * Draws a scanner viewfinder: coloured corner brackets at the view's measured edges, plus a
 * scan-line bitmap that slides from top to bottom in a loop. A ValueAnimator from 0 to 1 repeats
 * indefinitely. Its listener stores each value in mScanProgress and invalidates, and onDraw
 * positions the line from that progress. The animator starts in the constructor, starts again on
 * attach if it is not running, and is cancelled on detach. mWidth and mHeight from onMeasure bound
 * all three drawing steps.
 */
package com.altebex.yiyuntong.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.altebex.yiyuntong.R;
import com.altebex.yiyuntong.StyleableAttrs;

/**
 * 扫描区域自定义view
 */
public class ScanAreaView extends View {
    /**
     * Replaced by styled attribute 0 when it is present.
     */
    private int mFrameColor = Color.parseColor("#00aaee");//视图边框颜色
    private int mWidth;//当前绘制的矩形可用宽度
    private int mHeight;//当前绘制的矩形可用高度
    private Paint mPaint;
    private Drawable mScanDrawable;
    private Bitmap mScanBitmap;

    private ValueAnimator mAnimator;//扫描线动画
    private ValueAnimator.AnimatorUpdateListener mUpdateListener;
    private long mScanDuration = 2000;//扫描线动画时长
    private float mScanProgress = 0f;//扫描线绘制进度（0~1）

    public ScanAreaView(Context context) {
        this(context, null);
    }

    public ScanAreaView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);

        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.Styleable.ScanAreaView);
        // Attribute 1 supplies the line image, otherwise R.mipmap.scan_line; the cast on the next
        // line requires a BitmapDrawable and throws ClassCastException for any other drawable
        // type.
        mScanDrawable = mTypedArray.getDrawable(1) != null ?
                mTypedArray.getDrawable(1) : getResources().getDrawable(R.mipmap.scan_line);
        mScanBitmap = ((BitmapDrawable) mScanDrawable).getBitmap();
        mFrameColor = mTypedArray.getInt(0, mFrameColor);
        mPaint.setColor(mFrameColor);
        mTypedArray.recycle();

        // Progress values run from 0 to 1 over mScanDuration ms; the default ValueAnimator
        // interpolator shapes the motion between them.
        mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(mScanDuration);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);//无限重复
        mAnimator.setRepeatMode(ValueAnimator.RESTART);//结束后重新开始动画
        mUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScanProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        };
        //扫描线动画开始
        mAnimator.addUpdateListener(mUpdateListener);
        mAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After cancel in onDetachedFromWindow isStarted is false, so a reattached view resumes
        // scanning.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the update listener from invalidating a view that is no longer attached.
        mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super has already set the measured dimension; these values only size the drawing.
        mWidth = measureSize(widthMeasureSpec, true);
        mHeight = measureSize(heightMeasureSpec, false);
    }

    /**
     * For example, under AT_MOST with a spec size of 500 and a measured width of 300, the result
     * is 300.
     */
    private int measureSize(int measureSpec, Boolean mIsWidth) {
        int mSize;
        int mMode = MeasureSpec.getMode(measureSpec);
        mSize = MeasureSpec.getSize(measureSpec);
        // When the mode is not EXACTLY, the measured width or height is used, capped by the spec
        // size under AT_MOST.
        if (mMode != MeasureSpec.EXACTLY) {
            int mWH = mIsWidth ? getMeasuredWidth() : getMeasuredHeight();
            mSize = mMode == MeasureSpec.AT_MOST ? Math.min(mWH, mSize) : mWH;
        }
        return mSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景，扫描框背部分透明
        drawBackground(canvas);
        //绘制边框
        drawFrameCorners(canvas);
        //绘制扫描线
        drawScanLine(canvas);

    }

    /**
     * Changes the shared paint's colour and style, which is why drawFrameCorners sets both again
     * before drawing.
     */
    private void drawBackground(Canvas canvas) {
        mPaint.setColor(Color.TRANSPARENT);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Rect mRect = new Rect(0, 0, mWidth, mHeight);
        canvas.drawRect(mRect, mPaint);
    }

    /**
     * Each bracket is two lines one eighth of a side long, e.g. 50 px in a 400x400 view; the 20 px
     * stroke is centred on the view edge, so half of it falls outside the bounds.
     */
    private void drawFrameCorners(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(20);
        mPaint.setColor(mFrameColor);
        //左上角
        canvas.drawLine(0, 0,
                mWidth / 8, 0, mPaint);
        canvas.drawLine(0, 0, 0,
                mHeight / 8, mPaint);

        //右上角
        canvas.drawLine(mWidth * 7 / 8 , 0 , mWidth , 0 , mPaint);
        canvas.drawLine(mWidth, 0 , mWidth, mHeight /8 , mPaint);

        //左下角
        canvas.drawLine(0, mHeight * 7/8 , 0, mHeight, mPaint);
        canvas.drawLine(0, mHeight,  mWidth / 8 , mHeight, mPaint);

        //右下角
        canvas.drawLine(mWidth * 7 / 8 , mHeight , mWidth , mHeight , mPaint);
        canvas.drawLine(mWidth , mHeight , mWidth , mHeight * 7 / 8, mPaint);
    }

    private void drawScanLine(Canvas canvas){
        // The top moves from 0 to mHeight - 40 as progress goes from 0 to 1, e.g. 200 at progress
        // 0.5 when the height is 440. The destination is inset 20 px on each side and keeps the
        // bitmap's own height, so only the width is stretched.
        int mTop = (int) (mScanProgress * (mHeight - 40));
        Rect mDst = new Rect(20, mTop, mWidth - 20, mTop+mScanBitmap.getHeight());
        Rect mSrc = new Rect(0 , 0 , mScanBitmap.getWidth() , mScanBitmap.getHeight());
        canvas.drawBitmap(mScanBitmap , mSrc , mDst , mPaint);
    }
}
