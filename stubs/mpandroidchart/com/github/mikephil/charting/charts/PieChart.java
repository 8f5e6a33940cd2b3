/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what the app gives a chart
 * so it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends Chart<PieData> {

    private CharSequence mCenterText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public CharSequence getCenterText() {
        return mCenterText;
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHoleRadius(float percent) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setCenterTextSize(float size) {
    }

    public void setEntryLabelColor(int color) {
    }

    public void setDrawEntryLabels(boolean enabled) {
    }

    /** Slices run clockwise from the top, each as wide as its share of the total. */
    @Override
    protected Entry getEntryAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.hypot(dx, dy) > Math.min(getWidth(), getHeight()) / 2f) {
            return null;
        }
        List<PieEntry> entries = getData().getDataSetByIndex(0).getValues();
        float total = 0f;
        for (PieEntry entry : entries) {
            total += entry.getValue();
        }
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
        float start = 0f;
        for (PieEntry entry : entries) {
            start += entry.getValue() / total * 360f;
            if (angle < start) {
                return entry;
            }
        }
        return null;
    }
}
