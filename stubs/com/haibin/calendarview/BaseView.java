/*
 * Part of the stand-in for huanghaibin CalendarView 3.x (not served): the common base of the
 * month and week views. It owns the paints and sizes the subclasses' drawing hooks read, the
 * days being shown, and turns a tap into a day selection.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    /** Height of one day cell. */
    protected int mItemHeight;
    /** Width of one day cell. */
    protected int mItemWidth;
    /** Baseline of the day text, measured from the top of a cell. */
    protected float mTextBaseLine;

    CalendarViewDelegate mDelegate = new CalendarViewDelegate();
    List<Calendar> mItems = new ArrayList<>();

    private final GestureDetector gestureDetector;

    public BaseView(Context context) {
        super(context);
        initPaint();
        // The cell height is fixed at 56dp in this stub; the library reads it from the
        // calendar_height attribute, which defaults to 56dp.
        mItemHeight = dp(56);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Calendar calendar = dayAt(e.getX(), e.getY());
                if (calendar != null) {
                    onDayTapped(calendar);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return onSwipe(velocityX, velocityY);
            }
        });
    }

    /**
     * The colours and text sizes are fixed in this stub; the library sets these paints from the
     * calendar's XML attributes through its delegate.
     */
    private void initPaint() {
        int textSize = sp(16);
        int lunarSize = sp(10);
        setText(mCurMonthTextPaint, 0xFF111111, textSize);
        setText(mOtherMonthTextPaint, 0xFFE1E1E1, textSize);
        setText(mCurMonthLunarTextPaint, 0xFF979797, lunarSize);
        setText(mSelectedLunarTextPaint, 0xFF979797, lunarSize);
        setText(mOtherMonthLunarTextPaint, 0xFFE1E1E1, lunarSize);
        setText(mSchemeLunarTextPaint, 0xFF979797, lunarSize);
        setText(mSchemeTextPaint, 0xFF333333, textSize);
        setText(mSelectTextPaint, 0xFF111111, textSize);
        setText(mCurDayTextPaint, 0xFFFF2A00, textSize);
        setText(mCurDayLunarTextPaint, 0xFFFF2A00, lunarSize);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setStrokeWidth(dp(2));
        mSchemePaint.setColor(0xFF3BB4F9);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setStrokeWidth(dp(2));
        mSelectedPaint.setColor(0x50CFCFCF);
    }

    private static void setText(Paint paint, int color, int size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private int sp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    /** Recomputes the cell width and the text baseline for the current view width. */
    void updateItemSize() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        mItemWidth = Math.max(width, 0) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    /** Hook called once the cell sizes are known, before the days are drawn. */
    protected void onPreviewHook() {
    }

    boolean isSelected(Calendar calendar) {
        return calendar.isSameDay(mDelegate.selectedCalendar);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    void onDayTapped(Calendar calendar) {
        if (mDelegate.dayClickHandler != null) {
            mDelegate.dayClickHandler.onDayClick(calendar);
        } else {
            mDelegate.selectedCalendar = CalendarViewDelegate.copyOf(calendar);
            invalidate();
            if (mDelegate.dateSelectedListener != null) {
                mDelegate.dateSelectedListener.onDateSelected(calendar, true);
            }
        }
    }

    boolean onSwipe(float velocityX, float velocityY) {
        return false;
    }

    abstract Calendar dayAt(float x, float y);
}
