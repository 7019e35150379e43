/*
 * Forwards each WebView progress report, after the default handling, to at most one listener.
 * Setting a listener replaces the previous one, and with none set the reports go nowhere.
 */
package com.velnetor.neteaselib.wallet.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Passes the page's loading progress to a listener.
 */
public class ProgressWebChromeClient extends WebChromeClient {

    public interface OnProgressListener {
        void onProgressChanged(int newProgress);
    }

    private OnProgressListener listener;

    public void setOnProgressListener(OnProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (listener != null) {
            // The value passes through unchanged, in the platform's 0 to 100 range.
            listener.onProgressChanged(newProgress);
        }
    }
}
