package com.velnetor.neteaselib.base.ui;

import android.view.View;

/**
 * A wallet screen: it names its layout and handles the clicks of its views.
 */
public interface BaseView extends View.OnClickListener {
    int getLayoutId();
}
