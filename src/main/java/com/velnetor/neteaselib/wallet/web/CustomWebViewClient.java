package com.velnetor.neteaselib.wallet.web;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps every link of the page in the same WebView.
 */
public class CustomWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
