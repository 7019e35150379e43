package com.velnetor.neteaselib.wallet.ui;

import android.view.ViewTreeObserver;

/**
 * Keeps the list's bottom edge, against which the scroll listener tells that the last row is fully
 * shown.
 */
class GlobalLayoutCallback implements ViewTreeObserver.OnGlobalLayoutListener {

    private final RpDetailActivity activity;

    GlobalLayoutCallback(RpDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.listBottom = activity.listView.getHeight() - activity.listView.getPaddingBottom();
    }
}
