/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what the app gives a chart
 * so it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {

    private T mData;
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private boolean mTouchEnabled = true;
    private OnChartValueSelectedListener mSelectionListener;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /**
     * Both animate calls do nothing in this stub, whereas MPAndroidChart animates the chart's
     * values over the given duration.
     */
    public void animateX(int durationMillis) {
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    /** The entry of the first data set under the point (x, y) of this view, or null. */
    protected abstract Entry getEntryAt(float x, float y);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mSelectionListener != null) {
            Entry entry = getEntryAt(event.getX(), event.getY());
            if (entry == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(entry, new Highlight(entry.getX(), 0));
            }
        }
        return true;
    }
}
