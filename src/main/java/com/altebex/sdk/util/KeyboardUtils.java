/*
 * Shows or hides the soft keyboard through the system InputMethodManager. Every hide path ends in
 * hideKeyboardByToken, which needs a window token. hideKeyboard takes that token from the focused
 * view or, when nothing has focus, from the window's decor view, and hideKeyboardFrom takes it
 * from the given view. shouldHideKeyboard hides nothing itself; it only decides from a touch
 * position whether a caller should.
 */
package com.altebex.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Showing and hiding the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * Hides the keyboard of the view that has the focus in the activity, if any.
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With no focused view, the decor view still carries the activity window's token, so
            // the hide request still reaches the right window.
            focus = activity.getWindow().getDecorView();
        }
        hideKeyboardByToken(activity, focus.getWindowToken());
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideKeyboardByToken(Context context, IBinder token) {
        // A view that is not attached to a window has a null token, and then there is no window
        // whose keyboard could be hidden.
        if (token == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard up when the user opened it explicitly.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboardFrom(View view, Context context) {
        hideKeyboardByToken(context, view.getWindowToken());
    }

    /**
     * Focuses the view and shows the keyboard for it.
     */
    public static void showKeyboard(View view, Context context) {
        // The view takes focus first so that it is the one receiving input when the keyboard
        // appears; SHOW_IMPLICIT marks the request as not made directly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void openSoftInput(View view, Context context) {
        showKeyboard(view, context);
    }

    /**
     * True when the touch falls outside the focused text field, so that the keyboard should go.
     */
    public static boolean shouldHideKeyboard(View focused, MotionEvent event) {
        // Only a focused EditText counts; any other view, or null, never asks for hiding.
        if (!(focused instanceof EditText)) {
            return false;
        }
        int[] location = new int[2];
        // Window coordinates match getX and getY only when the event was delivered relative to the
        // window's root view. The bounds are strict, so a touch exactly on an edge counts as
        // outside. Example: a field at (100, 200) sized 300x50 keeps the keyboard for a touch at
        // (150, 220) and hides it for (100, 220).
        focused.getLocationInWindow(location);
        int left = location[0];
        int top = location[1];
        int right = left + focused.getWidth();
        int bottom = top + focused.getHeight();
        return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
    }
}
