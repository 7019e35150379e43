package com.velnetor.neteaselib.base.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. showToast reuses one toast so a new message replaces the shown one;
 * showNoWaitToast always makes a fresh one.
 */
public class ToastUtil {

    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showNoWaitToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
