/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what the app gives a chart
 * so it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** The entry whose x lies nearest the touched point across the x axis's range. */
    @Override
    protected Entry getEntryAt(float x, float y) {
        float min = mXAxis.getAxisMinimum();
        float value = min + x / Math.max(getWidth(), 1) * (mXAxis.getAxisMaximum() - min);
        Entry nearest = null;
        for (Entry entry : getData().getDataSetByIndex(0).getValues()) {
            if (nearest == null || Math.abs(entry.getX() - value) < Math.abs(nearest.getX() - value)) {
                nearest = entry;
            }
        }
        return nearest;
    }
}
