/*
 * A TextView that reports a touch as handled only when the current selection range covers a
 * ClickableSpan, so touches on plain text are left to parent views such as a list row.
 */
package com.altebex.yiyuntong.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class AutoLinkTextView extends TextView {
	public AutoLinkTextView(Context context) {
		super(context);
	}

	public AutoLinkTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass runs first so any movement method, such as link handling, can act and
		// update the selection before the check below reads it.
		super.onTouchEvent(event);
		CharSequence text = getText();
		SpannableString ss = new SpannableString(text);
        int start=getSelectionStart();
        int end=getSelectionEnd();
        ClickableSpan[] spans = ss.getSpans(start, end, ClickableSpan.class);
        boolean isSpan = spans.length != 0;
        // 只有当点击事件落在spannableString上时，才返回true，表示已经处理了该点击事件
        return isSpan;
	}
}
