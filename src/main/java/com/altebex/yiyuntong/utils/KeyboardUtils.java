/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager, convert dp to
 * pixels, pad numbers to two digits and derive a lowercase grouping key from a word's first
 * character with pinyin4j. showKeyboard only reorders its arguments for showSoftInput, and the
 * Activity form of hideKeyboard falls back to the decor view when nothing has focus.
 */
package com.altebex.yiyuntong.utils;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * Soft keyboard and small layout helpers.
 */
public class KeyboardUtils {

    public static int dpToPx(Context context, float dp) {
        // The cast truncates toward zero, so 1.5 dp at density 1.0 gives 1 px, not 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 1 → "01", 12 → "12".
     */
    public static String formatTwoDigits(int value) {
        return String.format(Locale.ROOT, "%02d", value);
    }

    /**
     * The key that picks an avatar background for a name's last character: its pinyin initial
     * (a–z), or the character itself when it has none.
     */
    public static String getGroupKey(String word) {
        if (word == null || word.isEmpty()) {
            return null;
        }
        // pinyin4j returns null for a character with no pinyin reading, such as a Latin letter or
        // digit; a character with several readings gives several entries and only the first is
        // used.
        String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(word.charAt(0));
        if (pinyins == null || pinyins.length == 0 || pinyins[0].isEmpty()) {
            // A character with no pinyin is used as is, lowercased, so "Tom" gives "t" and "3x"
            // gives "3".
            return word.substring(0, 1).toLowerCase(Locale.ROOT);
        }
        return pinyins[0].substring(0, 1).toLowerCase(Locale.ROOT);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a view there is no window token to hide from, so the call is skipped.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(EditText editText, Context context) {
        showSoftInput(context, editText);
    }

    public static void showSoftInput(Context context, EditText editText) {
        // The field is made focusable and focused first because the input method opens for the
        // focused view; SHOW_IMPLICIT lets the system decline when the user has not asked for
        // input.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
