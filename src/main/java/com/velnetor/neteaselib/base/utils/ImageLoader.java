/*
 * Loads an image from a URL into an ImageView through Glide. One shared instance is used, and
 * loadImage only forwards to displayImage.
 */
package com.velnetor.neteaselib.base.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads bank logos and avatars from a URL into an ImageView (Glide).
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView imageView, String url) {
        // A null view, or a null or blank URL, does nothing, so the view keeps its current image.
        if (imageView == null || StringUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public void loadImage(ImageView imageView, String url) {
        displayImage(imageView, url);
    }
}
