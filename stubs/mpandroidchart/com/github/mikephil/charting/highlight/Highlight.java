/*
 * Stand-in for MPAndroidChart, which no registry here serves: it keeps what the app gives a chart
 * so it can be read back, and draws nothing.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {

    public Highlight(float x, int dataSetIndex) {
    }
}
