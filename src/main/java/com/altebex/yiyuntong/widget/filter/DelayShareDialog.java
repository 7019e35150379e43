/*
 * Centered dialog offering three choices, indexed 0 to 2, sized to 80% of the display width. Each
 * click reports its index with true to tabListener and then closes the dialog. No selection is
 * remembered between showings. setOptionsEnabled(false) locks all three options.
 */
package com.altebex.yiyuntong.widget.filter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class DelayShareDialog {
    private TextView oneView,sevenView,foreverView;
    private Dialog dialog;
    private Context context;
    private TabSelectListener tabListener;

    public DelayShareDialog(Context context) {
        this.context = context;
        this.dialog = new Dialog(context, R.style.update_dialog_style);
        dialog.setContentView(R.layout.layout_delay_share_dialog);
        // 是否可以取消
        dialog.setCancelable(true);
        // 是否可以点击dialog外部取消
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException. Example: a 1080 px wide display gives a dialog width of 864.
        Activity activity = (Activity) context;
        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8); // 调整宽度
        window.setAttributes(lp);
        initViews();
    }

    private void initViews() {
        // The views are looked up in the dialog's content view, so setContentView must run before
        // initViews.
        oneView = dialog.findViewById(R.id.tv_one);
        sevenView = dialog.findViewById(R.id.tv_seven);
        foreverView = dialog.findViewById(R.id.tv_forever);
        oneView.setOnClickListener(this::onOneClick);
        sevenView.setOnClickListener(this::onSevenClick);
        foreverView.setOnClickListener(this::onForeverClick);
    }

    /**
     * The second argument is always true here, unlike the filter popups, which can report false.
     */
    private void onOneClick(View v) {
        if(tabListener != null) {
            tabListener.onTabSelected(0,true);
        }
        dismiss();
    }

    private void onSevenClick(View v) {
        if(tabListener != null) {
            tabListener.onTabSelected(1,true);
        }
        dismiss();
    }

    private void onForeverClick(View v) {
        if(tabListener != null) {
            tabListener.onTabSelected(2,true);
        }
        dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Passing true returns at once without touching the views. Passing false disables the three
     * options, which stops their click handlers, and paints them gray. No method in this class
     * enables them again.
     */
    public void setOptionsEnabled(boolean enabled) {
        if(enabled) {
            return;
        }
        oneView.setEnabled(false);
        sevenView.setEnabled(false);
        foreverView.setEnabled(false);
        oneView.setBackgroundColor(context.getResources().getColor(R.color.gray_F2F2F2));
        sevenView.setBackgroundColor(context.getResources().getColor(R.color.gray_F2F2F2));
        foreverView.setBackgroundColor(context.getResources().getColor(R.color.gray_F2F2F2));
    }

    public void setTabListener(TabSelectListener listener) {
        tabListener = listener;
    }

    public interface TabSelectListener {
        void onTabSelected(int tag, boolean wasSelected);
    }
}
