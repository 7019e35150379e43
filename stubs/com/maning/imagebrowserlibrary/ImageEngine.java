/*
 * Stand-in for com.maning.imagebrowserlibrary.ImageEngine (MNImageBrowser), which is not served.
 * The image loader the browser calls for each page.
 */
package com.maning.imagebrowserlibrary;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;

public interface ImageEngine {

    void loadImage(Context context, String url, ImageView imageView, ProgressBar progressView);
}
