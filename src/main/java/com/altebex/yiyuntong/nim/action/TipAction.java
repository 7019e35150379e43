/*
 * Adds a tip button that opens a dialog with a text field. Submitting sends the typed text as a
 * tip message with push disabled, then closes the dialog and hides the keyboard, while cancel only
 * dismisses the dialog and sends nothing.
 */
package com.altebex.yiyuntong.nim.action;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.altebex.sdk.util.KeyboardUtils;
import com.altebex.yiyuntong.R;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class TipAction extends BaseAction {

    public TipAction() {
        super(R.drawable.message_plus_tip_normal, R.string.input_panel_tip);
    }

    @Override
    public void onClick() {
      // The view is inflated first so that the dialog and both click handlers can find content_edt
      // and the two buttons in it.
      final View view=  View.inflate(getActivity(),R.layout.tip_message_dialog_layout,null);
        final AlertDialog dialog=  new AlertDialog.Builder(getActivity()).setView(view).create();
        final EditText contentEdt = view.findViewById(R.id.content_edt);
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tip message carries no attachment; its text goes into content and may be
                // empty, because the field is not checked.
                IMMessage message = MessageBuilder.createTipMessage(getAccount(), getSessionType());
                message.setContent(contentEdt.getText().toString());

                CustomMessageConfig config = new CustomMessageConfig();
                // With enablePush false, the tip does not raise a push notification on recipients'
                // devices.
                config.enablePush = false;
                message.setConfig(config);
                sendMessage(message);
                dialog.dismiss();
                // Hiding the keyboard after dismissal stops the soft input from staying open over
                // the chat once the dialog is gone.
                KeyboardUtils.hideKeyboard(getActivity());
            }
        });
        dialog.show();


    }
}
