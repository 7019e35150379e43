/*
 * Action-sheet dialog with an optional title, an optional message and up to three tappable rows,
 * each given its text and click listener by a setter. It takes 80% of the screen width and closes
 * on outside touches. A row click runs only the listener passed for that row, so closing
 * afterwards is left to that listener or a dismiss call.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.altebex.yiyuntong.R;

public class OperationDialog {

    private Dialog dialog;
    private View titleView;
    private TextView titleText;
    private View messageView;
    private TextView messageText;
    private View item1View;
    private View item2View;
    private View item3View;
    private TextView item1Text;
    private TextView item2Text;
    private TextView item3Text;
    public OperationDialog(Context context) {
        dialog = new Dialog(context, R.style.update_dialog_style);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_operation_item, null);
        titleView = inflate.findViewById(R.id.v_title);
        titleText = inflate.findViewById(R.id.tv_title);
        messageView = inflate.findViewById(R.id.v_message);
        messageText = inflate.findViewById(R.id.tv_message);
        item1View = inflate.findViewById(R.id.v_item_1);
        item2View = inflate.findViewById(R.id.v_item_2);
        item3View = inflate.findViewById(R.id.v_item_3);
        item1Text = inflate.findViewById(R.id.tv_item_1);
        item2Text = inflate.findViewById(R.id.tv_item_2);
        item3Text = inflate.findViewById(R.id.tv_item_3);
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        // context is cast to Activity to read the display, so any other Context type throws
        // ClassCastException here.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // For example, a 1080 px wide display gives an 864 px wide dialog.
        p.width = (int) (display.getWidth() * 0.8);
        window.setAttributes(p);
    }

    /**
     * 显示
     */
    public void show() {
        dialog.show();
    }

    /**
     * dismiss
     */
    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 设置标题
     */
    public void setTitle(CharSequence title){
        // The title row is shown only once this is called; setMessage does the same for the
        // message row.
        titleView.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * 设置信息
     */
    public void setMessage(CharSequence message){
        messageView.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }

    /**
     * 设置第一项
     */
    public void setItem1(CharSequence item1,View.OnClickListener listener){
        // The listener is set on the whole row view, so a tap anywhere in the row triggers it;
        // passing null removes an earlier listener.
        item1Text.setText(item1);
        bindItem1(listener);
    }

    /**
     * 设置第二项
     */
    public void setItem2(CharSequence item2,View.OnClickListener listener){
        item2Text.setText(item2);
        bindItem2(listener);
    }

    /**
     * 设置第三项
     */
    public void setItem3(CharSequence item3,View.OnClickListener listener){
        item3Text.setText(item3);
        bindItem3(listener);
    }

    /**
     * 绑定第一项的行为
     */
    private void bindItem1(View.OnClickListener listener) {
        item1View.setOnClickListener(listener);
    }

    /**
     * 绑定第二项的行为
     */
    private void bindItem2(View.OnClickListener listener) {
        item2View.setOnClickListener(listener);
    }

    /**
     * 绑定第三项的行为
     */
    private void bindItem3(View.OnClickListener listener) {
        item3View.setOnClickListener(listener);
    }

}
