/*
 * Builds a bottom-anchored, full-width Dialog from a layout resource and attaches click handlers
 * to views in it by view id. Configure it with the chained setContentLayout and addItem calls,
 * then call buildDialog or showDialog. The Dialog is created once and reused. Each item click runs
 * its handler and then dismisses the dialog.
 */
package com.altebex.yiyuntong.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.altebex.yiyuntong.R;

/**
 * 底部弹出菜单 Dialog 的封装
 */
public class BottomMenuDialog implements View.OnClickListener {

    /**
     * Keys are view ids inside the content layout; adding the same id again replaces its listener.
     */
    private SparseArray<View.OnClickListener> itemListeners;
    private Context context;
    private Dialog dialog;
    private int contentLayoutId;

    public BottomMenuDialog(Context context) {
        this.context = context;
        this.itemListeners = new SparseArray<>();
    }

    /**
     * 设置内容样式
     */
    public BottomMenuDialog setContentLayout(int contentLayoutId) {
        this.contentLayoutId = contentLayoutId;
        return this;
    }

    /**
     * 设置选项，及点击事件
     */
    public BottomMenuDialog addItem(int resId, View.OnClickListener listener) {
        itemListeners.put(resId, listener);
        return this;
    }

    /**
     * 构造dialog
     */
    public Dialog buildDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, R.style.gc_botttom_menu_dialog);
            // The layout id is read only here, on first build, so setContentLayout calls after
            // that have no effect.
            dialog.setContentView(contentLayoutId);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.gc_bottom_dialog_anim);
            dialog.setCancelable(true);
        }

        // Rebinding on every build wires up items added after the dialog was created. Ids missing
        // from the layout are skipped. Matched views are made visible, so the layout can hide them
        // by default.
        for (int i = 0; i < itemListeners.size(); i++) {
            int key = itemListeners.keyAt(i);
            View item = dialog.findViewById(key);
            if (item != null) {
                item.setVisibility(View.VISIBLE);
                item.setOnClickListener(this);
            }
        }
        return dialog;
    }

    /**
     * 显示dialog
     */
    public Dialog showDialog() {
        if (dialog == null) {
            buildDialog();
        }
        dialog.show();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        View.OnClickListener listener = itemListeners.get(id);
        if (listener != null) {
            listener.onClick(view);
        }
        // The dialog is dismissed even when no listener is registered for the clicked id.
        dialog.dismiss();
    }
}
