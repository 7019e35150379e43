package com.altebex.yiyuntong.mvp.view;

/**
 * A web page whose address is fetched first.
 */
public interface WebUrlView {

    void loadUrl(String url);
}
