/*
 * Confirm/cancel dialog built from a fixed, non-cancelable layout, optionally with a caller's view
 * placed in its content frame. Callers set the title, message, detail, checkbox text and button
 * labels. A click on OK or cancel runs the matching single listener and then the combined
 * listener, then dismisses; OK can be told to leave the dialog open. show and dismiss depend on
 * the owner activity, which is recorded only when the dialog is built from an Activity.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class OkCancelDialog implements View.OnClickListener {

    // dialog interface
    public interface OnOkClickListener {
        void onOKClicked();
    }

    public interface OnCancelCallback {
        void onCancelClicked();
    }

    public interface OnCheckedChangeCallback {
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * When this combined listener and a single listener are both set, both run on a click.
     */
    public interface OkCancelListener {
        void onOk();
        void onCancel();
    }

    private Dialog dialog;
    private OnOkClickListener okListener;
    private OnCancelCallback cancelListener;
    private OkCancelListener okCancelListener;

    /**
     * Only the OK path reads this; cancel always dismisses.
     */
    private boolean dismissOnOk = true;

    public OkCancelDialog(Context context) {
        setupDialog(context);
    }

    public OkCancelDialog(Context context, View contentView) {
        setupDialog(context);

        FrameLayout contentLayout = (FrameLayout) findView(R.id.fl_content);
        // The caller's view goes into the fl_content frame and must not already have a parent.
        contentLayout.addView(contentView);
    }

    private void setupDialog(Context context) {
        dialog = new Dialog(context, R.style.update_dialog_style);
        dialog.setContentView(R.layout.dlg_ok_cancel);
        // Back presses and outside touches do not close the dialog, so it closes through the
        // buttons or dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // With a non-Activity context no owner is set, and show then returns without showing
        // anything.
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }

        Window window = dialog.getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // The width is 80% of the display width, for example 864 px on a 1080 px display.
        p.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(p);

        dialog.findViewById(R.id.dlg_ok).setOnClickListener(this);
        dialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);
    }

    public void setOkListener(OnOkClickListener listener) {
        okListener = listener;
    }

    public void setOkListenerAndDismiss(OnOkClickListener listener, boolean canDismiss) {
        dismissOnOk = canDismiss;
        okListener = listener;
    }

    public void setCancelListener(OnCancelCallback listener) {
        this.cancelListener = listener;
    }

    public void setOkCancelListener(OkCancelListener listener) {
        this.okCancelListener = listener;
    }

    public void setCancelHidden(boolean hidden) {
        // Also hides the separator between the buttons, so only OK remains.
        if(hidden){
            findView(R.id.dlg_cancel).setVisibility(View.GONE);
            findView(R.id.dlg_line_between2).setVisibility(View.GONE);
        }else {
            findView(R.id.dlg_cancel).setVisibility(View.VISIBLE);
            findView(R.id.dlg_line_between2).setVisibility(View.VISIBLE);
        }
    }

    public void setButtonsHidden(boolean hidden) {
        // Hides both buttons and their separator together; false shows all three again.
        if(hidden){
            findView(R.id.dlg_ok).setVisibility(View.GONE);
            findView(R.id.dlg_cancel).setVisibility(View.GONE);
            findView(R.id.dlg_line_between2).setVisibility(View.GONE);
        }else {
            findView(R.id.dlg_ok).setVisibility(View.VISIBLE);
            findView(R.id.dlg_cancel).setVisibility(View.VISIBLE);
            findView(R.id.dlg_line_between2).setVisibility(View.VISIBLE);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.dialog.setOnDismissListener(onDismissListener);
    }

    @Override
    public void onClick(View v) {
        // Only dlg_ok and dlg_cancel register this listener in setupDialog, so any id other than
        // dlg_ok is handled as cancel.
        if (v.getId() == R.id.dlg_ok) {
            if (okListener != null) {
                okListener.onOKClicked();
            }
            if (okCancelListener != null) {
                okCancelListener.onOk();
            }
            if (dismissOnOk) {
                dialog.dismiss();
            }
        } else {
            if (cancelListener != null) {
                cancelListener.onCancelClicked();
            }
            if (okCancelListener != null) {
                okCancelListener.onCancel();
            }
            dialog.dismiss();
        }
    }

    public void setTitle(String text) {
        TextView tv = (TextView) findView(R.id.dlg_tv_title);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    public void setMessage(String text) {
        TextView tv = (TextView) findView(R.id.dlg_tv_msg);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
        // An empty or null message hides the view again after it was made visible.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        }
    }

    public void setOkText(String text) {
        TextView tv = (TextView) findView(R.id.dlg_ok);
        tv.setText(text);
    }

    public void setCancelText(String text) {
        TextView tv = (TextView) findView(R.id.dlg_cancel);
        tv.setText(text);
    }

    public void setDetailContent(String text) {
        TextView tv = (TextView) findView(R.id.tv_detail_content);
        tv.setVisibility(View.VISIBLE);
        tv.setText(text);
    }

    public void setCheckContent(String text, OnCheckedChangeCallback onCheckedChangeCallback) {
        LinearLayout layout = (LinearLayout) findView(R.id.ll_check_detail_content);
        layout.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findView(R.id.tv_check_content);
        tv.setText(text);
        CheckBox checkBox = (CheckBox) findView(R.id.cb_check);
        // The callback gets each later change of the checkbox, but not its state at setup.
        // notifyChecked passes on only the new checked value, not the button.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            notifyChecked(onCheckedChangeCallback, buttonView, isChecked);
        });
    }

    private static void notifyChecked(OnCheckedChangeCallback onCheckedChangeCallback, CompoundButton buttonView, boolean isChecked) {
        onCheckedChangeCallback.onCheckedChanged(isChecked);
    }

    private View findView(int resid) {
        return dialog.findViewById(resid);
    }

    public void show() {
        Activity activity = dialog.getOwnerActivity();
        // Nothing is shown when there is no owner activity or it is finishing.
        if (activity == null || activity.isFinishing())
            return;
        dialog.show();
    }

    /**
     * Dismissing is skipped only while the owner activity is missing, so the dialog can still be
     * closed here while the activity is finishing.
     */
    public void dismiss() {
        Activity activity = dialog.getOwnerActivity();
        if (activity == null)
            return;
        dialog.dismiss();
    }

}
