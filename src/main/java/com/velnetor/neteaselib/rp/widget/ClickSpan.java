package com.velnetor.neteaselib.rp.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable part of a text, drawn without the link underline; its colour comes from the text.
 */
public abstract class ClickSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
