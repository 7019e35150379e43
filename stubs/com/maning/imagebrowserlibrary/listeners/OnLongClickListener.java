/*
 * Stand-in for com.maning.imagebrowserlibrary.listeners.OnLongClickListener (MNImageBrowser), which
 * is not served.
 */
package com.maning.imagebrowserlibrary.listeners;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface OnLongClickListener {

    void onLongClick(FragmentActivity activity, ImageView view, int position, String url);
}
