package com.velnetor.neteaselib.rp.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velnetor.neteaselib.base.view.TitleBar;

/**
 * The red-packet screens' action bar: the wallet screens' title bar (a back button, id iv_back, and
 * a title).
 */
public class ActionBarView extends TitleBar {

    public ActionBarView(Context context) {
        this(context, null);
    }

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
