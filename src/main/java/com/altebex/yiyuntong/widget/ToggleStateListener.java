/*
 * Callbacks for a view entering the off, disabled or on state.
 */
package com.altebex.yiyuntong.widget;

import android.view.View;

public interface ToggleStateListener {

    void toggleOff(View view);

    void toggleDisable(View view);

    void toggleOn(View view);
}
