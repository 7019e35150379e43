/*
 * Draws each day cell of the calendar library's month view in a round style. onPreviewHook sets
 * the disc radius from the cell size before drawing. onDrawSelected paints the selected disc and
 * returns true, so the library goes on to the text hook. onDrawText draws today's light disc, the
 * scheme marker, and the day number with its lunar text. Scheme marks are drawn in onDrawText, so
 * onDrawScheme draws nothing.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 最简单的自定义月视图
 */

public class CustomMonthView extends MonthView {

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

    public CustomMonthView(Context context) {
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

        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xffeaeaea);

        // 假期
        holidayPaint.setAntiAlias(true);
        holidayPaint.setStyle(Paint.Style.FILL);
        holidayPaint.setTextAlign(Paint.Align.CENTER);
        holidayPaint.setColor(0xffff0000);


        // 初始化角标
        badgeRadius = dp2px(this.getContext(), 7);
        badgeMargin = dp2px(this.getContext(), 3);

        dotRadius = dp2px(context,2);

        Paint.FontMetrics fontMetrics = badgePaint.getFontMetrics();
        // Offset from the badge's top to a baseline that centres its text: radius, minus descent,
        // plus half the font's full height, plus 1 dp.
        badgeTextY = badgeRadius  - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dp2px(this.getContext(), 1) ;

    }


    @Override
    protected void onPreviewHook() {
        // Cell size is known here. The disc radius is 5/11 of the smaller side, with the integer
        // division done first, so a 110 by 90 cell gives 90/11 = 8, times 5 = 40.
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());

        //计算小球的半径为
        circleRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }

    /**
     * 绘制选中的日子
     *
     * @param canvas        canvas
     * @param calendar      日历日历calendar
     * @param x             日历Card x起点坐标
     * @param y             日历Card y起点坐标
     * @param hasScheme     hasScheme 非标记的日期
     * @return true 则绘制onDrawScheme，因为这里背景色比较特殊，所以重新绘制
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        canvas.drawCircle(x+mItemWidth /2, y+mItemHeight/2, circleRadius, this.mSelectedPaint);
        return true;
    }

    /**
     * 绘制文本
     * @param canvas
     * @param calendar
     * @param x
     * @param y
     * @param hasScheme
     * @param isSelected
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // The day number sits a sixth of the cell height above the library baseline, and the lunar
        // text sits a tenth below it.
        int top = y - mItemHeight / 6;

        // Today gets a light grey disc unless it is selected, in which case onDrawSelected has
        // already drawn one.
        if(calendar.isCurrentDay() && !isSelected ) {
            canvas.drawCircle(cx, cy, circleRadius, selectedPaint);
        }

        if(hasScheme) {
            schemeTextPaint.setColor(calendar.getSchemeColor());
            // A "假" scheme gets a white disc badge in the top-right corner with the scheme text in
            // the scheme color. Any other scheme gets a dot in that color, three margins above the
            // bottom edge.
            if(calendar.getScheme().equals("假")){
                canvas.drawCircle(x + mItemWidth - badgeMargin - badgeRadius/2, y + badgeMargin+ badgeRadius, badgeRadius, badgePaint);
                canvas.drawText(calendar.getScheme(), x + mItemWidth -badgeMargin - badgeRadius, y + badgeMargin +badgeTextY, schemeTextPaint);
            }else {
                canvas.drawCircle(x + mItemWidth / 2, y+ mItemHeight -badgeMargin *3, dotRadius, schemeTextPaint);
            }

        }

        //绘制文本
        // 如果是选中
        if(isSelected){
            canvas.drawText(String.valueOf(calendar.getDay()), cx,mTextBaseLine+top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(),cx, mTextBaseLine+y+mItemHeight/10, mSelectedLunarTextPaint);

        }else if (hasScheme) {
            // Scheme days outside the current month fall back to the other-month paint.
            canvas.drawText(String.valueOf(calendar.getDay()),cx,mTextBaseLine+top,calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine+y+mItemHeight/10, mSchemeLunarTextPaint);
        }else{
            // Without a selection or scheme, the paint follows today first, then current month,
            // then other month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                    calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : this.mOtherMonthLunarTextPaint);


        }
    }

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    private static int dp2px(Context context, float dpValue) {
        // Adds 0.5 before truncating to round: 7 dp at density 2.75 is 19.25 + 0.5, which
        // truncates to 19.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

    }
}
