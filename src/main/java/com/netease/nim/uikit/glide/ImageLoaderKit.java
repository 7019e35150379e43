// Part of the chat library (NIM UIKit) replacement: the image cache of the chat screens (Glide's).
package com.netease.nim.uikit.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public class ImageLoaderKit {

    private final Context context;

    public ImageLoaderKit(Context context) {
        this.context = context;
    }

    /** Empties the memory cache (call on the main thread) and the disk cache. */
    public void clear() {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        new Thread(glide::clearDiskCache).start();
    }
}
