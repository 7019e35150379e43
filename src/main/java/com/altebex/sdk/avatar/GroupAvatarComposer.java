/*
 * Composes one to nine bitmaps into a single bitmap sized from the target ImageView. The bitmaps
 * are drawn through a CollageLayout whose row counts and cell positions come from GridGeometry.
 */
package com.altebex.sdk.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altebex.sdk.util.DensityUtils;

import java.util.List;

public class GroupAvatarComposer implements AvatarComposer {

    @Override
    public Bitmap compose(List<Bitmap> bitMaps, Context context, ImageView imageView) {
        final int max = 9;
        // Zero bitmaps, or more than nine, yield null, so AvatarLoader writes nothing and leaves
        // the view unchanged.
        if (bitMaps.size() < 1 || bitMaps.size() > max) {
            return null;
        }

        Bitmap bit = bitMaps.get(0);
        if (bit == null) {
            return null;
        }

        final Bitmap bitmap;
        // Layout width and height are passed to dpToPx as dp values. Without layout params, or
        // when either size is not a positive value, the size falls back to 70.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int w, h;
        if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
            w = DensityUtils.dpToPx(context, layoutParams.width);
            h = DensityUtils.dpToPx(context, layoutParams.height);
        } else {
            // 默认使用70大小
            w = DensityUtils.dpToPx(context, 70);
            h = DensityUtils.dpToPx(context, 70);
        }
        // ARGB_4444 keeps transparency at 2 bytes per pixel.
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // The callback only forwards to GridGeometry, so the collage's placement rules live there.
        CollageLayout collage = new CollageLayout(new CollageLayout.CollageCallback() {

            @Override
            public float[] computeCells(int index, int nb, float value, float type[]) {
                return GridGeometry.computeCells(index, nb, value, type);
            }

            @Override
            public float[] computeRows(int count) {
                return GridGeometry.computeRows(count);
            }

        });
        // The collage is drawn within a square of the shorter side: a 210 x 180 px bitmap gives
        // side 180.
        final int side = Math.min(w, h);
        collage.draw(canvas, side, bitMaps);
        return bitmap;
    }

    @Override
    public String getKey() {
        // A constant, so it is the same for every input.
        return "qq@";
    }
}
