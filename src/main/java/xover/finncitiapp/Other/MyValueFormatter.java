/*
 * Formats chart values as percentages. The DecimalFormat is built once in the constructor. It
 * groups thousands with commas and always shows exactly one decimal digit, and a percent sign is
 * appended after it.
 */
package xover.finncitiapp.Other;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class MyValueFormatter implements IValueFormatter
{

    private DecimalFormat mFormat;

    public MyValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        // For example, 1234.56f becomes "1,234.6%" and 0.04f becomes "0.0%".
        return mFormat.format(value) + "%";
    }
}
