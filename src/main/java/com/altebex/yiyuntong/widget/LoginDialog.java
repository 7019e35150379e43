/*
 * Single-field entry dialog that shows a user id and an editable name. It opens the keyboard on
 * that field when shown and hides the keyboard when dismissed. The confirm button passes the
 * trimmed text to OnLoginListener and then dismisses. The setters return this so calls can be
 * chained.
 */
package com.altebex.yiyuntong.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;

public class LoginDialog {


    private Dialog dialog;
    private EditText etname;
    private OnLoginListener listener;
    private TextView tvUserid;

    public LoginDialog(Activity activity) {
        dialog = new Dialog(activity, R.style.Dialog);
        dialog.setContentView(R.layout.my_dialog_login);
        // Touches outside do not close the dialog; only the exit button, the confirm button or
        // dismiss does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(dialogInterface -> {
            // etname is assigned further down, but this listener runs only on show, by which time
            // etname is set.
            KeyboardUtils.showKeyboard(etname, activity);
        });
        dialog.setOnDismissListener(dialogInterface -> {
            KeyboardUtils.hideKeyboard(activity);
        });
        tvUserid = dialog.findViewById(R.id.userid);

        etname = dialog.findViewById(R.id.etname);
        etname.setInputType(InputType.TYPE_CLASS_TEXT);
        etname.requestFocus();

        ImageView iv_clear = dialog.findViewById(R.id.iv_clear);
        iv_clear.setVisibility(View.VISIBLE);
        iv_clear.setOnClickListener(this::onClearClick);

        Button exit = dialog.findViewById(R.id.exit);
        exit.setOnClickListener(this::onExitClick);

        Button success = dialog.findViewById(R.id.success);
        success.setOnClickListener(this::onSuccessClick);
    }

    private void onClearClick(View v) {
        etname.setText("");
    }

    private void onExitClick(View v) {
        dismiss();
    }

    private void onSuccessClick(View v) {
        if (listener != null) {
            // The trimmed text goes to the listener even when it is empty, and the dialog closes
            // whether or not a listener is set.
            String name = etname.getText().toString().trim();
            listener.onOKClicked(name);
        }
        dismiss();
    }

    public LoginDialog show() {
        dialog.show();
        return this;
    }

    public LoginDialog dismiss() {
        dialog.dismiss();
        return this;
    }

    public LoginDialog setUserId(String userid) {
        tvUserid.setText(userid);
        return this;
    }

    public LoginDialog setHint(String text) {
        etname.setHint(text);
        return this;
    }

    public LoginDialog setName(String name) {
        etname.setText(name);
        // The cursor is placed after the text; name must be non-null because its length is read.
        etname.setSelection(name.length());
        return this;
    }

    public LoginDialog setListener(OnLoginListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnLoginListener {

        void onOKClicked(String text);
    }
}
