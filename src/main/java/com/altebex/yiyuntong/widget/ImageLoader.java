/*
 * Base for image loaders: subclasses implement bindImage to show an item of type T in an
 * ImageView, and createImageView supplies a center-cropped RoundImageview.
 */
package com.altebex.yiyuntong.widget;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader<T> {

    /**
     * create ImageView
     */
    protected ImageView createImageView(Context context) {
        ImageView imageView = new RoundImageview(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * bind image
     */
    protected abstract void bindImage(Context context, ImageView imageView, T item);
}
