/*
 * Two-choice dialog whose prompt says the file already exists. The view and AlertDialog are built
 * once in the constructor; setTipMessage fills the prompt and show displays it. The upgrade button
 * reports 0 and the cover button 1, each with isSelected true, and both dismiss the dialog.
 */
package com.altebex.yiyuntong.widget.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altebex.yiyuntong.R;

public class UpgradeCoverDialog {
    private Context context;
    private OnTabSelectedListener listener;
    private AlertDialog dialog;
    private TextView tipText;
    public UpgradeCoverDialog(Context context) {
        this.context = context;
        initDialog();
    }

    private void initDialog(){
        View view  = LayoutInflater.from(context).inflate(R.layout.layout_upgrade_cover_dialog,null);
        tipText= view.findViewById(R.id.tv_tip_msg);
       TextView tvUpgrade= view.findViewById(R.id.tv_upgrade);
       tvUpgrade.setOnClickListener(v->onUpgradeClick(v));
        TextView tvCover= view.findViewById(R.id.tv_cover);
        tvCover.setOnClickListener(v->onCoverClick(v));
      dialog=new AlertDialog.Builder(context)
              .setView(view).create();
    }

    private void onUpgradeClick(View view){
        if (listener!=null){
            listener.onTabSelected(0,true);
        }

       dialog.dismiss();
    }

    private void onCoverClick(View view){
        if (listener!=null){
            listener.onTabSelected(1,true);
        }
    dialog.dismiss();
    }

    public void show(){
        dialog.show();
    }

    public void setTipMessage(String message){
        // The message goes in parentheses on a second line: for "a.pdf" the prompt ends with a
        // newline, then "(a.pdf)".
        tipText.setText(String.format("文件已存在,请选择\n(%s)",message));
    }

    public void setListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, boolean isSelected);
    }
}
