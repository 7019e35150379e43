package com.altebex.sdk.avatar;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws up to nine bitmaps into a square, at the sizes and places its callback gives.
 */
public class CollageLayout {

    private static final int MAX = 9;

    public interface CollageCallback {

        /**
         * {left, top} of bitmap index of count in a square of the given side; size is what
         * computeRows gave.
         */
        float[] computeCells(int index, int count, float side, float[] size);

        /**
         * {cell size, gap} as parts of the side, for count bitmaps.
         */
        float[] computeRows(int count);
    }

    private final CollageCallback callback;

    public CollageLayout(CollageCallback callback) {
        this.callback = callback;
    }

    /**
     * Draws the bitmaps into the side x side square at the canvas origin; null entries leave their
     * cell empty.
     */
    public void draw(Canvas canvas, int side, List<Bitmap> bitmaps) {
        int count = Math.min(bitmaps.size(), MAX);
        float[] size = callback.computeRows(count);
        float cell = size[0] * side;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null) {
                continue;
            }
            float[] offset = callback.computeCells(i, count, side, size);
            canvas.drawBitmap(bitmap, null, new RectF(offset[0], offset[1], offset[0] + cell, offset[1] + cell), paint);
        }
    }
}
