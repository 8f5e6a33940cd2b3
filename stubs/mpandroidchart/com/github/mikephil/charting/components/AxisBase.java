/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what the app gives a chart
 * so it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float mAxisMinimum;
    private float mAxisMaximum;
    private IndexAxisValueFormatter mFormatter;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setGranularity(float granularity) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    public float getAxisMaximum() {
        return mAxisMaximum;
    }

    public void setValueFormatter(IndexAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public IndexAxisValueFormatter getValueFormatter() {
        return mFormatter;
    }
}
