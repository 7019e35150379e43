/*
 * Draws a vertical picker whose rows scroll under a fixed middle band, and reports which row sits
 * in that band. Touch moves a single float offset. On release, snapToItem starts an OverScroller
 * animation, and computeScroll copies it back into offset frame by frame until it lands on a row
 * boundary. onDraw rebuilds row geometry through updateLayout when dirty is set, then draws the
 * rows around the offset, two band lines and a white fade overlay. After the list changes, refresh
 * must run so the cached heights and limits match it.
 */
package com.velnetor.neteaselib.wallet.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.velnetor.neteaselib.base.utils.ScreenUtils;
import com.velnetor.neteaselib.base.utils.ToastUtil;

import java.util.ArrayList;

public class WheelView extends View {

    /**
     * 惯性滚动引擎
     **/
    private OverScroller scroller;
    /**
     * 所有的条目
     **/
    private ArrayList<Item> items;
    /**
     * 控件宽度，条目中心对齐坐标
     **/
    private int viewWidth, centerX;
    /**
     * 当前滚动偏移量，开始下标，可见条目，字体大小dp，屏幕控件高度,条目高度，数据总高度
     **/
    private float offset = 0;
    private int startIndex = 0;
    private int visibleCount = 5;
    private float textSize = 16;
    private int viewHeight, itemHeight, dataHeight;
    /**
     * Y轴的最小和最大偏移
     **/
    private int minOffset, maxOffset;
    /**
     * 顶部和底部线（线间是选中项），以及每条的间隔空间
     **/
    private float topLineY, bottomLineY, itemSpan;
    /**
     * 是否循环滚动，滚动速率
     **/
    private boolean circular = false;
    private int scrollRate = 120;
    /**
     * 字体颜色，分割线颜色，
     **/
    private int textColor = Color.BLACK;
    private int lineColor = Color.GRAY;
    /**
     * 绘制字体
     **/
    private Paint textPaint;
    /**
     * 绘制顶部/底部阴影
     **/
    private Paint shaderPaint;
    private Shader shader;
    /**
     * 触点起始点纵坐标，停留点纵坐标，按键按下时间，选择中项位置
     **/
    private float downY, lastY;
    private long downTime;
    /**
     * pendingCenter is an index the next onDraw turns into an offset, or -1 for none; while it is
     * set, getCenterIndex and getCenterItem return it directly.
     */
    private int pendingCenter = -1, defaultCenter = -1;
    /**
     * Row count used by all layout and index maths; addItemWithValue, clearItems and
     * refreshDataCount keep it in step with items.
     */
    private int dataCount = 0;

    /**
     * When true, the next onDraw recomputes sizes, limits and the shader; it starts true and
     * refresh sets it again.
     */
    public boolean dirty =true;



    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scroller = new OverScroller(getContext());
        items = new ArrayList<>();
        //设置抗锯齿
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dp2px(getContext(), textSize));
        textPaint.setTextAlign(Paint.Align.CENTER);
        shaderPaint = new Paint();
        // An odd count leaves one middle row between the lines.
        if (visibleCount % 2 == 0) visibleCount += 1;
    }

    private void updateLayout() {
        if(dirty) {
            this.viewWidth = getWidth();
            this.centerX = viewWidth / 2;
            this.viewHeight = getHeight();
            // Rows split the padded height evenly with integer division: 250 px, no padding and 5
            // rows give itemHeight 50.
            this.itemHeight = (viewHeight - getPaddingTop() - getPaddingBottom()) / visibleCount;
            this.dataHeight = dataCount * itemHeight;
            // Row i's top is drawn at i * itemHeight + offset, so maxOffset centres row 0 and
            // minOffset the last row; with 10 rows of 50 and 5 visible, maxOffset is 100 and
            // minOffset is -(500 - 150) = -350.
            this.minOffset = -(getRealHeight() - (visibleCount + 1) / 2 * itemHeight);
            this.maxOffset = (visibleCount - 1) / 2 * itemHeight;
            this.itemSpan = itemHeight;
            this.topLineY = (viewHeight - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() - itemSpan / 2;
            this.bottomLineY = (viewHeight - getPaddingTop() - getPaddingBottom()) / 2 + getPaddingTop() + itemSpan / 2;
            // Opaque white at the edges, partly transparent at the band lines and clear between
            // them, so only rows outside the band are faded.
            this.shader = new LinearGradient(0, 0, 0, viewHeight, new int[]{0xFFFFFFFF, 0xAAFFFFFF, 0x00FFFFFF, 0x00FFFFFF, 0xAAFFFFFF, 0xFFFFFFFF}, new float[]{0, topLineY / viewHeight, topLineY / viewHeight, bottomLineY / viewHeight, bottomLineY / viewHeight, 1}, Shader.TileMode.REPEAT);
            shaderPaint.setShader(shader);
            dirty =false;
        }
    }

    /**
     * 判断offsett，时差，放开按键后的移动纵坐标等，计算滚动偏移量
     **/
    private void snapToItem() {
        // Without wrapping, a release past either limit animates back to that limit over 400 ms
        // and skips fling handling.
        if (!circular && offset < -(getRealHeight() - (visibleCount + 1) / 2 * itemHeight)) { //Just scroll
            scroller.startScroll(0, (int) offset, 0, (visibleCount + 1) / 2 * itemHeight - getRealHeight() - (int) offset, 400);
            return;
        }

        if (!circular && offset > (visibleCount - 1) / 2 * itemHeight) { //Just scroll
            scroller.startScroll(0, (int) offset, 0, (visibleCount - 1) / 2 * itemHeight - (int) offset, 400);
            return;
        }

        long timeSpan = System.currentTimeMillis() - downTime;
        // A fling is a release within 250 ms that moved at least half a row; its target is offset
        // plus scrollRate times distance over time.
        if (timeSpan <= 250 && !(Math.abs(lastY - downY) < itemHeight / 2)) {
            int moveY = (int) (offset + (scrollRate * (lastY - downY) / timeSpan));
            // Integer division rounds toward zero onto a boundary: offset -100, a 200 px upward
            // drag in 200 ms and rate 120 give -220, then -200.
            moveY = moveY / itemHeight * itemHeight;
            if (!circular) {
                if (moveY < minOffset) moveY = minOffset;
                else if (moveY > maxOffset) moveY = maxOffset;
            }
            scroller.startScroll(0, (int) offset, 0, (int) (moveY - offset), 400);
        } else {
            // Slow release snaps to the nearest boundary using the sign-keeping remainder: with
            // rows of 50, -130 has remainder -30 and moves by -20 to -150, while -110 moves by 10
            // to -100.
            if (Math.abs((int) (offset % itemHeight)) > itemHeight / 2)
                if (offset < 0)
                    scroller.startScroll(0, (int) offset, 0, -itemHeight - ((int) offset % itemHeight));
                else
                    scroller.startScroll(0, (int) offset, 0, itemHeight - ((int) offset % itemHeight));
            else
                scroller.startScroll(0, (int) offset, 0, -(int) offset % itemHeight);
        }
    }

    /**
     * 计算数据总高度
     **/
    private int getRealHeight() {
        // Recomputed only when zero; otherwise the value from the last updateLayout is kept.
        if (dataHeight == 0)
            this.dataHeight = dataCount * itemHeight;
        return dataHeight;
    }

    /**
     * 刷新View数据前重新计算数据源个数
     **/
    public int refreshDataCount(boolean isUpdate) {
        if (isUpdate)
            dataCount = items.size();
        return items.size();
    }

    /**
     * 清空数据
     **/
    public void clearItems() {
        this.dataCount = 0;
        this.items.clear();
    }

    /**
     * 添加条目
     **/
    public void addItem(String text) {
        addItemWithValue(text, text);
    }

    public void addItemWithValue(String text, Object value) {
        items.add(new Item(text, value));
        dataCount++;
    }

    /**
     * 重新刷新（重新计算数据总高度等）
     **/
    public void refresh() {
        // Only a non-empty list marks layout dirty for the next draw.
        if (items != null && items.size() > 0) {
            if (dataCount > 0) {
                //重算
                dirty=true;
                invalidate();
            }
        }
    }
    @Override
    public void computeScroll() {
        // While the scroller runs, each frame copies its position into offset and requests another
        // frame, carrying a snap or fling to its end.
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        }
        super.computeScroll();
    }

    /**
     * 获取选中的下表，以及选中项，或者指定选中项
     **/
    public int getCenterIndex() {
        if (pendingCenter >= 0) {
            return pendingCenter;
        }
        // Snaps offset at once with the same rounding as snapToItem and stops any animation, so
        // reading the selection also moves the wheel.
        if (Math.abs((int) (offset % itemHeight)) > itemHeight / 2)
            if (offset < 0)
                offset -= itemHeight + ((int) offset % itemHeight);
            else
                offset += itemHeight - ((int) offset % itemHeight);
        else
            offset -= (int) offset % itemHeight;
        scroller.forceFinished(true);
        invalidate();
        int selectIndex = 0;
        // Past the limits the first or last row is reported; inside, index = -offset / itemHeight
        // + (visibleCount - 1) / 2, so -200 with rows of 50 and 5 visible gives 6.
        if (!circular) {
            if (offset < minOffset) {
                selectIndex = dataCount - 1;
            } else if (offset > maxOffset) {
                selectIndex = 0;
            } else
                selectIndex = (int) (-offset / itemHeight + (visibleCount - 1) / 2);
        } else {
            // Wrapping folds offset into one list height starting at minOffset: with 10 rows of
            // 50, offset 150 becomes (150 + 350) % 500 - 350 = -350, which is row 9.
            if (offset < minOffset || offset >= maxOffset) {
                int span = dataHeight;
                int hOffset = (int) ((offset - minOffset) % span);
                if (hOffset < 0) hOffset += span;
                offset = hOffset + minOffset;
            }
            selectIndex = (int) (-offset / itemHeight + (visibleCount - 1) / 2);
        }
        return dataCount > 0 ? selectIndex : -1;
    }

    /**
     * Same pending check, rounding and index mapping as getCenterIndex, but returns the Item's
     * value, or null with no rows.
     */
    public Object getCenterItem() {
        if (pendingCenter >= 0) {
            return items.get(pendingCenter).value;
        }
        if (Math.abs((int) (offset % itemHeight)) > itemHeight / 2) {
            if (offset < 0) {
                offset -= itemHeight + ((int) offset % itemHeight);
            } else {
                offset += itemHeight - ((int) offset % itemHeight);
            }
        } else {
            offset -= (int) offset % itemHeight;
        }
        scroller.forceFinished(true);
        invalidate();
        int selectIndex = 0;
        if (!circular) {
            if (offset < minOffset) {
                selectIndex = dataCount - 1;
            } else if (offset > maxOffset) {
                selectIndex = 0;
            } else {
                selectIndex = (int) (-offset / itemHeight + (visibleCount - 1) / 2);
            }
        } else {
            if (offset < minOffset || offset >= maxOffset) {
                int span = dataHeight;
                int hOffset = (int) ((offset - minOffset) % span);
                if (hOffset < 0) hOffset += span;
                offset = hOffset + minOffset;
            }
            selectIndex = (int) (-offset / itemHeight + (visibleCount - 1) / 2);
        }
        // An index past the end of the list shows a toast and yields null.
        if (selectIndex >= items.size()) {
            ToastUtil.showToast(getContext(), "请选择正确的条目");
            return null;
        }
        return dataCount > 0 ? items.get(selectIndex).value : null;
    }

    public int getDataSize() {
        return dataCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateLayout();
        if (pendingCenter >= 0) {
            // Index 6 with 5 visible and rows of 50 gives -(6 - 2) * 50 = -200, putting it in the
            // middle row.
            offset = -(pendingCenter - (visibleCount - 1) / 2) * itemHeight;
            pendingCenter = -1;
        }
        // First row whose top is at or above y = 0: offset -130 with rows of 50 gives floor(2.6) =
        // 2, drawn at y = -30.
        int startIndex = (int) Math.floor(-offset / itemHeight);

        textPaint.setColor(textColor);
        // Two extra rows cover the partly visible rows at both edges.
        for (int i = 0, index = startIndex; index < visibleCount + startIndex + 2; i++, index++) {
            float rangeY = itemHeight * i;
            float itemY = rangeY + offset + startIndex * itemHeight;
            if (index >= 0 && index < dataCount) {
                canvas.drawText(items.get(index).text, centerX, getItemBaselineAt(itemY), textPaint);
            } else if (circular && dataCount > 0) {
                // Java's remainder keeps the sign, so -1 % 10 is -1 and is shifted to 9.
                int ix = index % dataCount;
                if (ix < 0) ix += dataCount;
                canvas.drawText(items.get(ix).text, centerX, getItemBaselineAt(itemY), textPaint);
            }
        }

        textPaint.setColor(lineColor);
        canvas.drawLine(getPaddingLeft(), topLineY, viewWidth - getPaddingRight(), topLineY, textPaint);
        canvas.drawLine(getPaddingLeft(), bottomLineY, viewWidth - getPaddingRight(), bottomLineY, textPaint);

        shaderPaint.setShader(shader);
        canvas.drawRect(0, 0, viewWidth, viewHeight, shaderPaint);
    }

    private float getItemBaseline(int index) {
        return getTextBaseline(textPaint, itemHeight * index, itemHeight);
    }

    private float getItemBaselineAt(float y) {
        return getTextBaseline(textPaint, y, itemHeight);
    }

    private float getTextBaseline(Paint textPaint, float startY, float height) {
        Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
        // startY + height / 2 - (top + bottom) / 2 centres the glyphs in the row; top is negative,
        // so the baseline sits below the middle.
        return (startY * 2 + height - fm.bottom - fm.top) / 2f;
    }

    private void moveOffset(float dy) {
        // A downward drag raises offset, showing earlier rows.
        offset += dy;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops any fling and records the start time and point that snapToItem uses.
                scroller.forceFinished(true);
                downTime = System.currentTimeMillis();
                // Raw screen coordinates keep the drag distance independent of the view's
                // position.
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float nowY = event.getRawY();
                float dy = nowY - lastY;
                lastY = nowY;
                moveOffset(dy);
                break;
            case MotionEvent.ACTION_UP:
                snapToItem();
                invalidate();
                break;
        }
        // Always consumes the event so the rest of the gesture keeps arriving.
        return true;
    }

    //索引，值
    public void setCenterItem(int pendingCenter) {
        // Indexes outside 0 to dataCount - 1 are ignored; a valid one applies at the next onDraw.
        if (pendingCenter >= 0 && pendingCenter < dataCount) {
            this.pendingCenter = pendingCenter;
        }
        invalidate();
    }

    public void setCenterItem(String target) {
        for (int i = 0, len = items.size(); i < len; i++) {
            // The first row with matching text wins; with no match nothing changes.
            if (target.equals(items.get(i).text)) {
                pendingCenter = i;
                invalidate();
                return;
            }
        }
    }

    /**
     * 基本设置（循环滚动，分割线颜色，滚动速率，字体颜色，字体大小）
     **/
    public void setCircle(boolean circle) {
        // No redraw is requested; the change shows at the next draw, snap or selection read.
        this.circular = circle;
    }

    public void setLineColor(int color) {
        this.lineColor = color;
        invalidate();
    }

    public void setRate(int rate) {
        // Scales the fling projection in snapToItem.
        this.scrollRate = rate;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setTextSize(float size) {
        this.textSize = size;
        // Size is in dp; row height stays as derived from the view height.
        textPaint.setTextSize(ScreenUtils.dp2px(getContext(), size));
        invalidate();
    }

    /**
     * text is drawn and matched by setCenterItem(String); value is returned by getCenterItem, and
     * addItem uses the text for both.
     */
    private class Item {
        public String text;
        public Object value;

        public Item(String text, Object value) {
            this.text = text;
            this.value = value;
        }
    }
}
