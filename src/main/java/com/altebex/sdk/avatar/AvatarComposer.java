package com.altebex.sdk.avatar;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.List;

/**
 * Makes one group avatar out of the members' avatars (see AvatarLoader).
 */
public interface AvatarComposer {

    /**
     * The combined image sized for the view, or null when the bitmaps can't be combined.
     */
    Bitmap compose(List<Bitmap> bitMaps, Context context, ImageView imageView);

    /**
     * Distinguishes the images of this composer from others' in the cache.
     */
    String getKey();
}
