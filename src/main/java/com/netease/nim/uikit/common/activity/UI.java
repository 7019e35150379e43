// Part of the chat library (NIM UIKit) replacement: the base of its screens, with a loading indicator.
package com.netease.nim.uikit.common.activity;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

public abstract class UI extends AppCompatActivity {

    private ProgressDialog loadingView;

    public void showLoadingView() {
        if (isFinishing()) {
            return;
        }
        if (loadingView == null) {
            loadingView = new ProgressDialog(this);
            loadingView.setCancelable(false);
        }
        if (!loadingView.isShowing()) {
            loadingView.show();
        }
    }

    public void dismissLoadingView() {
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingView();
        super.onDestroy();
    }
}
