/*
 * Stand-in for com.maning.imagebrowserlibrary.listeners.OnClickListener (MNImageBrowser), which is
 * not served.
 */
package com.maning.imagebrowserlibrary.listeners;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

public interface OnClickListener {

    void onClick(FragmentActivity activity, ImageView view, int position, String url);
}
