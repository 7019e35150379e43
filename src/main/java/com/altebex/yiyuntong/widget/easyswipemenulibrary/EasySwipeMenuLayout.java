/*
 * Lays the children side by side: the content at full width, then the buttons, which start outside
 * the view. Scrolling the view's content left (positive scrollX, up to menuWidth) reveals them.
 * onInterceptTouchEvent takes the gesture from the children once a drag is mostly horizontal.
 * onTouchEvent then follows the finger and on release animates open or closed through the Scroller
 * and computeScroll. The static openLayout, shared by every instance, names the open row so that a
 * touch on another row closes it.
 */
package com.altebex.yiyuntong.widget.easyswipemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row whose first child is the content and whose other children are action buttons laid
 * out to its right. Swiping left slides the buttons in (when left swipe is allowed); releasing
 * past half of their width leaves them open, otherwise the row closes. Only one row is open at a
 * time.
 */
public class EasySwipeMenuLayout extends ViewGroup {

    /**
     * Set only by smoothOpen; cleared when that row closes, resets or is detached.
     */
    private static EasySwipeMenuLayout openLayout;

    private final Scroller scroller;
    private final int touchSlop;
    private boolean canLeftSwipe = true;
    private float downX;
    private float downY;
    private float lastX;
    private boolean dragging;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    /**
     * Closes the row at once.
     */
    public void resetStatus() {
        scroller.abortAnimation();
        scrollTo(0, 0);
        if (openLayout == this) {
            openLayout = null;
        }
    }

    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row takes the full width offered; buttons are measured AT_MOST that width and given
        // exactly the content's height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            height = content.getMeasuredHeight();
        }
        for (int i = 1; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = event.getY();
                dragging = false;
                // A touch on any other row starts closing the open one.
                if (openLayout != null && openLayout != this) {
                    openLayout.smoothClose();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(event.getX() - downX);
                // Takes over once the finger has passed the touch slop and moved more sideways
                // than vertically. With left swipe off, only an already open row can be dragged,
                // to close it.
                if (dx > touchSlop && dx > Math.abs(event.getY() - downY) && (canLeftSwipe || getScrollX() > 0)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        // Returns false on DOWN, so the children still get taps.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left by 10 px raises the scroll by 10 px, uncovering more of
                // the buttons.
                int scroll = (int) (getScrollX() + lastX - event.getX());
                lastX = event.getX();
                // With left swipe off, movements that would open further are dropped, while
                // closing still works.
                if (!canLeftSwipe && scroll > getScrollX()) {
                    return true;
                }
                // Clamped to 0..menuWidth, so nothing left of the content or beyond the last
                // button is exposed.
                scrollTo(Math.max(0, Math.min(menuWidth(), scroll)), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With 200 px of buttons, a release at 120 px opens the remaining 80 px over 200
                // ms; at 100 px or less the row closes.
                if (getScrollX() > menuWidth() / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void smoothOpen() {
        openLayout = this;
        scroller.startScroll(getScrollX(), 0, menuWidth() - getScrollX(), 0, 200);
        invalidate();
    }

    private void smoothClose() {
        if (openLayout == this) {
            openLayout = null;
        }
        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each frame moves to the Scroller's position and redraws until the animation ends.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the static field so it does not keep holding a detached row.
        if (openLayout == this) {
            openLayout = null;
        }
        super.onDetachedFromWindow();
    }
}
