/*
 * Part of the stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which is not served
 * (JitPack only). Only what the project calls, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
