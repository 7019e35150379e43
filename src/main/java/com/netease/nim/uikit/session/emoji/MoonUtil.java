// Part of the chat library (NIM UIKit) replacement: emoticons in text. Its emoticons are Unicode emoji,
// which the text views draw themselves, so the text needs no image spans.
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;

public class MoonUtil {

    /** The text as a spannable, ready for spans of the caller (e.g. a coloured name). */
    public static SpannableString replaceEmoticonsColleague(Context context, String value, float scale, int align) {
        return new SpannableString(value == null ? "" : value);
    }

    /** Emoticons typed into an input need no conversion (see the class comment). */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }
}
