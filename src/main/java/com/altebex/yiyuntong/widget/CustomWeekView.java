/*
 * The week-row counterpart of CustomMonthView, drawing the same round cells, badge or dot markers,
 * and day-plus-lunar text. A week view has a single row, so the hooks receive only an x origin,
 * and every vertical position is measured from the row's top at 0. onPreviewHook sets the disc
 * size before drawing, onDrawSelected returns true so that text drawing follows, and scheme marks
 * are drawn in onDrawText, leaving onDrawScheme empty.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

/**
 * 最简单的自定义周视图
 */

public class CustomWeekView extends WeekView {


    /**
     * 用于自定义日期显示的画笔
     */
    private Paint schemeTextPaint = new Paint();
    private Paint lunarPaint = new Paint();
    private Paint holidayPaint = new Paint();
    private Paint selectedPaint = new Paint();
    private Paint badgePaint = new Paint();

    /**
     * 选择选中的园半径
     */
    private int circleRadius;

    private float dotRadius;
    private float badgeRadius;
    private int badgeMargin;
    private float badgeTextY;

    public CustomWeekView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dp2px(context, 8));
        schemeTextPaint.setColor(Color.WHITE);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);


        // 农历
        lunarPaint.setColor(0xff489dff);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);

        // 角标
        badgePaint.setAntiAlias(true);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setTextAlign(Paint.Align.CENTER);
        badgePaint.setFakeBoldText(true);
        badgePaint.setColor(Color.WHITE);

        // 假期
        holidayPaint.setAntiAlias(true);
        holidayPaint.setStyle(Paint.Style.FILL);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint.setColor(0xffff0000);

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xffeaeaea);

        // 初始化角标
        badgeRadius = dp2px(this.getContext(), 7);
        badgeMargin = dp2px(this.getContext(), 3);


        dotRadius = dp2px(context,2);

        Paint.FontMetrics fontMetrics = badgePaint.getFontMetrics();
        // Baseline offset inside the badge: radius minus descent, plus half the full font height,
        // plus 1 dp. At density 2 the radius and margin are 14 and 6 pixels.
        badgeTextY = badgeRadius  - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dp2px(this.getContext(), 1) ;

    }

    @Override
    protected void onPreviewHook() {
        // The disc radius is 5/11 of the smaller cell side, with the integer division first, so a
        // 100 by 80 cell gives 80/11 = 7, times 5 = 35.
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());

        //计算小球的半径为
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // Centred at half the row height, because the row starts at 0.
        canvas.drawCircle(x+mItemWidth /2, mItemHeight/2, circleRadius, this.mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // 初始化
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;

        // Negative, so the day number sits a sixth of the row height above the baseline, while the
        // lunar text sits a tenth below it.
        int top = -mItemHeight / 6;

        // Today gets a light disc only when it is not selected.
        if(calendar.isCurrentDay() && !isSelected ) {
            canvas.drawCircle(cx, cy, circleRadius, selectedPaint);
        }

        if(hasScheme) {
            schemeTextPaint.setColor(calendar.getSchemeColor());

            // A "假" scheme gets a badge in the top-right corner. Other schemes get a dot in the
            // scheme color, three margins above the row's bottom.
            if(calendar.getScheme().equals("假")){
                canvas.drawCircle(x + mItemWidth - badgeMargin - badgeRadius/2, + badgeMargin+ badgeRadius, badgeRadius, badgePaint);
                canvas.drawText(calendar.getScheme(), x + mItemWidth - badgeMargin - badgeRadius, badgeMargin + badgeTextY, schemeTextPaint);
            }else {
                canvas.drawCircle(x + mItemWidth / 2, mItemHeight -badgeMargin *3, dotRadius, schemeTextPaint);
            }
        }

        //绘制文本
        // 如果是选中
        if(isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx,mTextBaseLine+top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(),cx, mTextBaseLine+mItemHeight/10, mSelectedLunarTextPaint);

        }else if (hasScheme) {
            // Scheme days outside the current month use the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),cx,mTextBaseLine+top,calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine+mItemHeight/10, mSchemeLunarTextPaint);

        }else{
            // Paint priority is today, then current month, then other month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : this.mOtherMonthLunarTextPaint);


        }

    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {


    }


    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds by adding 0.5 before truncating: 2 dp at density 1.5 is 3.0 + 0.5, which
        // truncates to 3.
        return (int) (dpValue * scale + 0.5f);
    }
}
