/*
 * Draws a circular page-progress ring with a "current/total" label in its centre. Each onDraw
 * builds fresh paints, draws a full grey ring, then a green arc clockwise from the top covering
 * current/total of 360 degrees, then the text. onMeasure sizes the view to the ring plus padding
 * unless the spec is exact. The setters store page numbers unchecked and invalidate, so the arc
 * follows whatever ratio they are given.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.altebex.sdk.util.DensityUtils;
import com.altebex.yiyuntong.R;

public class ScheduleIndicator extends View {
    /**
     * Until the setters are called it shows 1 of 7.
     */
    private int mTotalPage = 7;
    private int mCurrentPage = 1;
    /**
     * drawArc puts 0 degrees at three o'clock and sweeps clockwise, so -90 starts at twelve
     * o'clock.
     */
    private static final int START_ANGLE = -90;
    /**
     * ARC_SIZE and mStrokeWidth are dp values, multiplied by display density wherever they are
     * used.
     */
    private static final int ARC_SIZE = 45;
    private int mStrokeWidth = 4;
    public ScheduleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mDensity = getResources().getDisplayMetrics().density;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth * mDensity);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.gray_DFDFDF));

        // The oval spans stroke width to ARC_SIZE in dp, e.g. 8 to 90 px at density 2; the stroke
        // is centred on this outline.
        RectF mRectF = new RectF(mStrokeWidth * mDensity,   mStrokeWidth * mDensity ,
                                ARC_SIZE * mDensity , (ARC_SIZE) * mDensity);

        canvas.drawArc(mRectF , START_ANGLE , 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.green_13CE66));
        //画进度圆弧
        canvas.drawArc(mRectF, START_ANGLE ,  mTotalPage == 0 ? 0 : 360f * mCurrentPage / mTotalPage , false , mPaint);
        //画文字
        TextPaint mTextPaint = new TextPaint();
        mTextPaint.setColor(getResources().getColor(R.color.gray_BEBEBE));
        mTextPaint.setTextSize(DensityUtils.spToPx(getContext() , 14));
        String mStr = mCurrentPage + "/" + mTotalPage;
        Rect mRect = new Rect();
        mTextPaint.getTextBounds(mStr , 0 , mStr.length() , mRect );
        // Centres the text on half of (ARC_SIZE + stroke) dp, e.g. 49 px at density 2, and adds
        // half the text height to the baseline so the glyphs sit vertically centred.
        canvas.drawText(mStr ,(( ARC_SIZE + mStrokeWidth) * mDensity)/2 - mRect.width()/2 ,
                (( ARC_SIZE + mStrokeWidth) * mDensity)/2 + mRect.height()/2 , mTextPaint );
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mWidth = measureSize(widthMeasureSpec, true);
        int mHeight = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(mWidth, mHeight);
    }

    private int measureSize(int measureSpec, boolean mIsWidth) {
        float mDensity = getResources().getDisplayMetrics().density;
        int mSize;
        int mPadding;
        int mMode = MeasureSpec.getMode(measureSpec);
        int mSpecSize = MeasureSpec.getSize(measureSpec);
        if (mIsWidth) {
            int mPadStart = getPaddingLeft();
            int mPadEnd = getPaddingRight();
            mPadding = mPadStart + mPadEnd;
        } else {
            int mPadStart = getPaddingTop();
            int mPadEnd = getPaddingBottom();
            mPadding = mPadStart + mPadEnd;
        }
        // An exact spec is used as is; otherwise the size is 49 dp plus padding even under
        // AT_MOST, e.g. 98 px at density 2 with no padding.
        if (mMode == MeasureSpec.EXACTLY) {
            mSize = mSpecSize;
        } else {
            mSize = (int) ((ARC_SIZE + mStrokeWidth) * mDensity + mPadding);
        }
        return mSize;
    }



    public void setTotalPage(int mTotalPage) {
        this.mTotalPage = mTotalPage;
        invalidate();
    }

    public void setCurrentPage(int mCurrentPage) {
        this.mCurrentPage = mCurrentPage;
        invalidate();
    }
}
