/*
 * Base class for one doodle action: it starts at a single point with a colour and stroke size, and
 * subclasses define how it follows movement through onMove and paints itself through onDraw.
 */
package com.altebex.yiyuntong.nim.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * 涂鸦Action
 */
public abstract class Action {

    protected int color = Color.BLACK;

    // 起始点
    protected float startX;
    protected float startY;
    // 结束点
    protected float stopX;
    protected float stopY;

    protected int size;

    Action(float shapeX, float shapeY, int shapeColor, int shapeSize) {
        // The start and stop points coincide at the first point until the stop point is changed
        // later.
        startX = stopX = shapeX;
        startY = stopY = shapeY;
        color = shapeColor;
        size = shapeSize;
    }

    /**
     * The default does nothing, so subclasses override it only when they need to paint at the
     * start.
     */
    public void onStart(Canvas canvas) {

    }

    public abstract void onMove(float x, float y);

    public abstract void onDraw(Canvas canvas);

    // 是否是序列Action
    public boolean isSequentialAction() {
        return false;
    }
}
