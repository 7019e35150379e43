/*
 * Part of the stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which is not served
 * (JitPack only). Only what the project calls, drawn plainly on a Canvas.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }
}
