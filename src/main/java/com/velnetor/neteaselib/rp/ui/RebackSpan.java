package com.velnetor.neteaselib.rp.ui;

import android.view.View;

import com.velnetor.neteaselib.rp.widget.ClickSpan;

/**
 * The "立即退还" link: asks before sending the transfer back.
 */
class RebackSpan extends ClickSpan {

    private final TransDetailActivity activity;

    RebackSpan(TransDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget) {
        activity.showRebackDialog();
    }
}
