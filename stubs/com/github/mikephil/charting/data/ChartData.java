/*
 * Part of the stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which is not served
 * (JitPack only). Only what the project calls, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    protected List<T> mDataSets;

    public ChartData(List<T> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** Sets the value text size (dp) of every data set. */
    public abstract void setValueTextSize(float size);
}
