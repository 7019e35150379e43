// Part of the chat library (NIM UIKit) replacement: a grid of emoticons (Unicode emoji, which the
// text views draw themselves) with a delete key; a tap reports the emoticon's text.
package com.netease.nim.uikit.session.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

/**
 * show() builds the keys on its first call; each key's click reads the current listener field.
 */
public class EmoticonPickerView extends GridLayout {

    /**
     * 26 emoticons plus the delete key make 27 keys; with 7 columns that is three full rows and 6
     * keys in the last.
     */
    static final String[] EMOTICONS = {
            "\uD83D\uDE00", "\uD83D\uDE01", "\uD83D\uDE02", "\uD83D\uDE03", "\uD83D\uDE04", "\uD83D\uDE05", "\uD83D\uDE06",
            "\uD83D\uDE09", "\uD83D\uDE0A", "\uD83D\uDE0B", "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE0F", "\uD83D\uDE12",
            "\uD83D\uDE14", "\uD83D\uDE18", "\uD83D\uDE1C", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE31", "\uD83D\uDE20",
            "\uD83D\uDC4D", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764"};
    /**
     * Reported instead of the delete key's glyph, so listeners can tell deletion from an emoticon.
     */
    private static final String DELETE = "/DEL";

    private IEmoticonSelectedListener listener;
    private boolean withSticker;

    public EmoticonPickerView(Context context) {
        super(context);
    }

    public EmoticonPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWithSticker(boolean withSticker) {
        this.withSticker = withSticker;
    }

    /**
     * Replacing the listener also affects keys already built, because their clicks read the field
     * when tapped.
     */
    public void setListener(IEmoticonSelectedListener listener) {
        this.listener = listener;
    }

    /** Fills the grid (once) and reports picks to the listener. */
    public void show(IEmoticonSelectedListener listener) {
        setListener(listener);
        // A later call only swaps the listener; the keys are built once.
        if (getChildCount() > 0) {
            return;
        }
        setColumnCount(7);
        for (String emoticon : EMOTICONS) {
            addKey(emoticon, emoticon);
        }
        // Added last, so it takes the final cell of the grid.
        addKey("\u232B", DELETE);
    }

    private void addKey(String label, final String key) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextSize(24);
        view.setGravity(Gravity.CENTER);
        // 6 dp in pixels, e.g. 12 px at density 2.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // With no listener set, a tap does nothing.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onEmojiSelected(key);
            }
        });
        addView(view);
    }
}
