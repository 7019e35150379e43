/*
 * Text field that, in each constructor, attaches an EmojiWatcher built with this view, and offers
 * a static check for characters outside a fixed set of allowed ranges.
 */
package com.velnetor.neteaselib.wallet.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class NoEmojiEditText extends EditText {

    Context context;

    public NoEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initWatcher();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWatcher();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWatcher();
    }


    String text;
    int position;
    boolean hasEmoji;

    private void initWatcher() {
        this.addTextChangedListener(new EmojiWatcher(this));
    }

    private static boolean isAllowedChar(char c) {
        return c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * Scans UTF-16 units and returns true at the first one isAllowedChar rejects, and false for an
     * empty string. Any surrogate unit from 0xD800 to 0xDFFF fails the ranges, so any character
     * above the basic plane, such as most emoji, gives true. So do controls below 0x20 other than
     * NUL, tab, LF and CR.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isAllowedChar(codePoint)) {
                return true;
            }
        }
        return false;
    }

}
