package com.velnetor.neteaselib.rp.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows the pay screen again when the pay type list closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

    private final PayTypeActivity activity;

    PopupDismissListener(PayTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.rootView.setVisibility(View.VISIBLE);
    }
}
