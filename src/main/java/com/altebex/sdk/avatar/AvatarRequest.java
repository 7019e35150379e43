/*
 * Carries one avatar job between threads: either a finished bitmap or a list of bitmaps, together
 * with a key and the target view.
 */
package com.altebex.sdk.avatar;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

class AvatarRequest {
    public Bitmap bitmap;
    public ArrayList<Bitmap> bitmaps;
    /**
     * In AvatarLoader this holds the cache file name, which is compared with the view's keyed tag.
     */
    public String url;
    public ImageView imageView;
    public View targetView;

    public AvatarRequest(Bitmap bitmap, String url, ImageView imageView) {
        this.bitmap = bitmap;
        this.url = url;
        this.imageView = imageView;
    }

    public AvatarRequest(ArrayList<Bitmap> bitmaps, String url, View targetView) {
        this.bitmaps = bitmaps;
        this.url = url;
        this.targetView = targetView;
    }
}
