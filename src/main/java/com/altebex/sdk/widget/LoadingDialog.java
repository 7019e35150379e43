/*
 * Process-wide holder for a loading dialog. init creates the single instance once, checking for
 * null both outside and inside a lock on the class. getInstance returns null until init has run.
 * show builds a fresh dialog from the loading layout, and dismiss closes whichever dialog was
 * built last.
 */
package com.altebex.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.altebex.sdk.R;

/**
 * description: load dialog
 */

public class LoadingDialog {
  private Context     context;
  private static LoadingDialog instance;
  private Dialog      dialog;

  /**
   * 初始化单例
   *
   * @param mContext context
   */
  public static void init(Context mContext) {
    // Only the first call creates the instance; later calls are ignored even with a different
    // context.
    if (instance == null) {
      synchronized (LoadingDialog.class) {
        if (instance == null) {
          instance = new LoadingDialog(mContext);
        }
      }
    }
  }

  private LoadingDialog(Context context) {
    this.context = context;
  }

  public static LoadingDialog getInstance() {
    return instance;
  }

  /**
   * Each call dismisses any earlier dialog that is still showing, then creates a new dialog and
   * replaces the reference.
   */
  public void show(Context context, boolean cancelable) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    // The layout is inflated with show's own context argument, not the context stored at init.
    View view = View.inflate(context, R.layout.loading_dialog_layout, null);
    dialog = new AlertDialog.Builder(context, R.style.load_dialog_style)
        .setView(view).create();
    dialog.setContentView(view);

    // One flag controls both the back key and touches outside the dialog.
    dialog.setCancelable(cancelable);
    dialog.setCanceledOnTouchOutside(cancelable);
    if (!dialog.isShowing()) {
      // A failure while showing is printed and swallowed, so the caller gets no exception and the
      // dialog stays assigned.
      try {
        dialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Dismisses the last dialog built whenever it exists, showing or not, and keeps the reference.
   */
  public void dismiss() {
    if (dialog != null) {
      if (dialog.isShowing()) {
      }
      dialog.dismiss();
    }
  }

  /**
   * Static helper that centers the dialog at wrap-content size with no dimming behind it.
   * FLAG_NOT_FOCUSABLE keeps key focus away from the dialog, and FLAG_NOT_TOUCH_MODAL passes
   * touches outside it to the windows behind. The context must be an Activity, or the cast throws
   * ClassCastException.
   */
  public static void setWindowParams(Dialog dialog, Context context) {
    Window win = dialog.getWindow();
    win.setDimAmount(0);// 背景不变暗
    WindowManager.LayoutParams params = win.getAttributes();
    ((Activity) context).getWindowManager().getDefaultDisplay();
    params.gravity = Gravity.CENTER;
    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    dialog.getWindow().setAttributes(params);
  }
}
