/*
 * Builds its dialog in code: an amount line from the arguments, then a grid password view, inside
 * an AlertDialog titled for the pay password. The listener is set from outside and may be absent,
 * in which case a finished password is dropped.
 */
package com.velnetor.neteaselib.wallet.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.velnetor.neteaselib.base.view.passwordview.GridPasswordView;

/**
 * Asks for the six-digit pay password of a recharge (argument "jrmf_w_recharge" is the amount) and
 * hands it to the listener once typed.
 */
public class PayPwdFragment extends DialogFragment {

    public interface PwdInputListener {
        void onPwdInput(String password);
    }

    private PwdInputListener listener;

    public void setPwdInputListener(PwdInputListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView amountView = new TextView(getActivity());
        Bundle args = getArguments();
        // With no arguments or no such key the label shows with an empty amount, as "充值金额 ¥".
        amountView.setText("充值金额 ¥" + (args == null ? "" : args.getString("jrmf_w_recharge", "")));
        layout.addView(amountView);
        GridPasswordView passwordView = new GridPasswordView(getActivity());
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
            }

            @Override
            public void onInputFinish(String psw) {
                // Runs once every cell of the grid is filled; the dialog is not dismissed here, so
                // closing it is left to the listener.
                if (listener != null) {
                    listener.onPwdInput(psw);
                }
            }
        });
        layout.addView(passwordView);
        return new AlertDialog.Builder(getActivity()).setTitle("请输入支付密码").setView(layout).create();
    }
}
