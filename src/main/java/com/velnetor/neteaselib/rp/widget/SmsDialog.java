/*
 * Builds the code dialog in code: a phone line, a numeric field, a resend text and a confirm
 * button. The listener is optional; both click handlers check it for null and do nothing without
 * one. The dialog owns its count-down timer: show() cancels any running one before starting a new
 * one, and dismiss() cancels it, so at most one timer runs.
 */
package com.velnetor.neteaselib.rp.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the SMS code sent to the bank's phone number. Each time it is shown a 60 second count
 * runs before the code can be sent again; confirming hands the typed code to the listener.
 */
public class SmsDialog extends Dialog {

    public interface OnSmsCompleteListener {
        void onComplete(String smsCode);

        void onResendSMS();
    }

    private final TextView phoneView;
    private final EditText codeEdit;
    private final TextView resendView;
    private OnSmsCompleteListener listener;
    private CountDownTimer timer;

    public SmsDialog(Context context, String phone) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        phoneView = new TextView(context);
        layout.addView(phoneView);
        codeEdit = new EditText(context);
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter caps the field at six characters, but confirm does not check the length, so a
        // shorter code is passed on as typed.
        codeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        layout.addView(codeEdit);
        resendView = new TextView(context);
        resendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onResendSMS();
                }
            }
        });
        layout.addView(resendView);
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The code is trimmed before it reaches the listener, and the dialog is not
                    // dismissed here.
                    listener.onComplete(codeEdit.getText().toString().trim());
                }
            }
        });
        layout.addView(confirm);
        setContentView(layout);
        setPhone(phone);
    }

    public void setPhone(String phone) {
        // A null phone shows the prefix alone rather than the text "null".
        phoneView.setText("验证码已发送至手机 " + (phone == null ? "" : phone));
    }

    public void setOnSmsCompleteListener(OnSmsCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The field is cleared so that each showing starts with an empty code.
        codeEdit.setText("");
        if (timer != null) {
            timer.cancel();
        }
        // Resend stays unclickable during the count, and onFinish makes it clickable again.
        resendView.setClickable(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so for example 59400 ms left shows as 59
                // seconds.
                resendView.setText(millisUntilFinished / 1000 + "秒后重新发送");
            }

            @Override
            public void onFinish() {
                resendView.setText("重新发送");
                resendView.setClickable(true);
            }
        };
        timer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling stops ticks from writing to the views once the dialog is gone; setting it to
        // null leaves show() a clean start.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.dismiss();
    }
}
