package com.velnetor.neteaselib.base.dialog;

/**
 * Shown when the pay password is wrong or locked: the left button retries, the right one goes to
 * identity verification to reset the password.
 */
public class PasswordDialog extends CommonDialog {

    public interface Callback {
        void onPwdRetry();

        void onVerifyRequired();
    }

    private Callback callback;

    public static PasswordDialog newInstance(String title, String leftText, String rightText, Callback callback) {
        PasswordDialog dialog = new PasswordDialog();
        dialog.setTexts(title, leftText, rightText);
        dialog.callback = callback;
        return dialog;
    }

    @Override
    protected void onLeftClick() {
        callback.onPwdRetry();
    }

    @Override
    protected void onRightClick() {
        callback.onVerifyRequired();
    }
}
