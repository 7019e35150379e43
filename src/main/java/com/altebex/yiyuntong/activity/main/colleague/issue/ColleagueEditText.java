/*
 * EditText that keeps the cursor out of topic text. Whenever the selection moves, a start that
 * falls inside or on the edge of a span in the highlight color snaps to the nearer span edge, so
 * an inserted topic behaves as a single unit.
 */
package com.altebex.yiyuntong.activity.main.colleague.issue;

import android.content.Context;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.altebex.sdk.util.DebugLog;
import com.altebex.yiyuntong.R;

public class ColleagueEditText extends AppCompatEditText {

    public static final int HIGHLIGHT_COLOR = R.color.yellow_F3AD43;

    public ColleagueEditText(Context context) {
        super(context);
    }

    public ColleagueEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        DebugLog.log("UNIT_TEST", selStart + "~~~" + selEnd);
        ForegroundColorSpan[] spans = getText().getSpans(0, getText().length(), ForegroundColorSpan.class);

        Editable spannable = getText();

        for (int i = 0; i < spans.length; i++) {
            ForegroundColorSpan span = spans[i];
            int spanStart = spannable.getSpanStart(span);
            int spanEnd = spannable.getSpanEnd(span);
            if (span.getForegroundColor() == getResources().getColor(HIGHLIGHT_COLOR)) {
                if (selStart <= spanEnd && selStart >= spanStart) {
                    // Ties go to the start: for a span 0..6, cursor 4 moves to 6 but cursor 3
                    // moves to 0. setSelection(int) collapses any range selection to that point.
                    if (selStart - spanStart > spanEnd - selStart) {
                        setSelection(spanEnd);
                    } else {
                        setSelection(spanStart);
                    }
                }
            }
        }
    }
}
