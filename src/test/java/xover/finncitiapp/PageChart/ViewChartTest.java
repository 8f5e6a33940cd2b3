/*
 * Checks ViewChart's line chart of the year by month, its month and category lists, the pie of
 * expense or income, and the detail screens those lists open. seed dates records from the current
 * date so the tests hold in any month: a 50 type-"0" record and a 200 type-"1" record this month,
 * and a 30 type-"0" record in another month of the year, then builds the activity. One test
 * rebuilds the activity under a comma-decimal locale after adding two 5000 records. Another feeds
 * a whole-year range back from ViewDatePicker. eachListsRowsOpenTheRecord checks that both lists a
 * ViewChartDetail can show open ViewData from their first row.
 */
package xover.finncitiapp.PageChart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.TabDashboard.ViewData;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewChartTest {

    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Calendar.MONTH counts from 0, so one is added for the date strings; chart values are later
     * read at month - 1.
     */
    private final int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    private ViewChart chart;
    private DBHelper db;

    @Before
    public void seed() {
        db = TestSupport.seedLoggedIn();
        String thisMonth = String.format("%d-%02d-", year, month);
        TestSupport.record(db, 10, "0", "1", "50", thisMonth + "01", "");
        TestSupport.record(db, 11, "1", "2", "200", thisMonth + "02", "");
        // Outside this month but inside this year.
        TestSupport.record(db, 12, "0", "1", "30", String.format("%d-%02d-15", year, month == 1 ? 2 : 1), "");
        chart = Robolectric.buildActivity(ViewChart.class).setup().get();
    }

    /** Each list that the detail's buttons build opens a record from its row. */
    private void eachListsRowsOpenTheRecord(ViewChartDetail detail) {
        // Each button refills the same listView, and tapping row 0 of each list must start
        // ViewData.
        for (int button : new int[] {R.id.button4, R.id.button5}) {
            detail.findViewById(button).performClick();
            ListView rows = detail.findViewById(R.id.listView);
            // The row view is clicked directly, so this relies on the row's own click handler
            // rather than on the ListView's item click.
            rows.getAdapter().getView(0, null, rows).performClick();
            TestSupport.next(detail, ViewData.class);
        }
    }

    @Test
    public void plotsTheYearByMonthAndThisMonthsExpenseByCategory() {
        LineChart line = chart.findViewById(R.id.idLineChart);
        // Data set 0 holds the type-"1" total (200) and data set 1 the type-"0" total (50),
        // indexed by month - 1.
        assertEquals(200f, line.getData().getDataSetByIndex(0).getValues().get(month - 1).getY(), 0f);
        assertEquals(50f, line.getData().getDataSetByIndex(1).getValues().get(month - 1).getY(), 0f);
        assertEquals(2, ((ListView) chart.findViewById(R.id.listView)).getAdapter().getCount());
        // Only category "1" has this month's type-"0" records, so the category list has one row.
        assertEquals(1, ((ListView) chart.findViewById(R.id.listView2)).getCount());
        // The other month's balance of -30 lies above the floor.
        assertEquals(-60f, line.getAxisLeft().getAxisMinimum(), 0f);
        // The x-axis formatter labels index 2 as the third month, so indices count months from 0.
        assertEquals("3月", line.getXAxis().getValueFormatter().getFormattedValue(2));
        ListView months = chart.findViewById(R.id.listView);
        // Row 0 of the month list opens a ViewChartDetail, whose lists are checked next.
        months.getAdapter().getView(0, null, months).performClick();
        eachListsRowsOpenTheRecord(TestSupport.next(chart, ViewChartDetail.class));

        PieChart pie = chart.findViewById(R.id.idPieChart);
        // The pie's centre shows the total with two decimals and a space, then a newline and the
        // expense label.
        assertEquals("50.00 \n" + chart.getString(R.string.expense), pie.getCenterText().toString());
        List<PieEntry> slices = pie.getData().getDataSetByIndex(0).getValues();
        assertEquals(1, slices.size());
        assertEquals("Diet", slices.get(0).getLabel());

        // A tap on a slice switches the pie to income.
        chart.findViewById(R.id.button21).performClick();
        // Pending main-thread work is run so the button's effect is settled before the pie is
        // touched.
        TestSupport.idle();
        // A down and an up at the same point make a tap; half the width and a third of the height
        // lands on the single slice.
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, pie.getWidth() / 2f, pie.getHeight() / 3f, 0));
        pie.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pie.getWidth() / 2f, pie.getHeight() / 3f, 0));
        assertEquals("200.00 \n" + chart.getString(R.string.income), pie.getCenterText().toString());
    }

    @Test
    public void aMonthOfEqualIncomeAndExpenseStaysBelowTheTopInACommaLocale() {
        // November is used, or December when the current month is November, so these records never
        // share the current month.
        String otherMonth = String.format("%d-%02d-10", year, month == 11 ? 12 : 11);
        TestSupport.record(db, 13, "0", "1", "5000", otherMonth, "");
        TestSupport.record(db, 14, "1", "2", "5000", otherMonth, "");
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma; the maximum must still come out as 7000
        // with a month of 5000 income, and the old default is restored in finally so other tests
        // keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            ViewChart again = Robolectric.buildActivity(ViewChart.class).setup().get();
            LineChart line = again.findViewById(R.id.idLineChart);
            assertEquals(7000f, line.getAxisLeft().getAxisMaximum(), 0f);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void thePickedRangeRedrawsThePieAndItsRowsOpenTheRecords() {
        // The started intent is kept both to build ViewDatePicker and to hand back to
        // receiveResult, which pairs the result with that request.
        chart.findViewById(R.id.datePicker).performClick();
        Intent pick = shadowOf(chart).getNextStartedActivity();
        ViewDatePicker picker = Robolectric.buildActivity(ViewDatePicker.class, pick).setup().get();
        ((Button) picker.findViewById(R.id.button23)).performClick();
        picker.findViewById(R.id.submitButton).performClick();
        Intent range = shadowOf(picker).getResultIntent();
        // After button23 the submitted range runs from January 1 to December 31 of this year.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(year + "-01-01", range.getStringExtra("day1"));
        assertEquals(year + "-12-31", range.getStringExtra("day2"));

        // receiveResult delivers the range to the chart's result handler as if the picker had
        // returned.
        shadowOf(chart).receiveResult(pick, Activity.RESULT_OK, range);
        PieChart pie = chart.findViewById(R.id.idPieChart);
        // Over the whole year the type-"0" total is 50 + 30 = 80.
        assertEquals("80.00 \n" + chart.getString(R.string.expense), pie.getCenterText().toString());

        ListView rows = chart.findViewById(R.id.listView2);
        rows.getAdapter().getView(0, null, rows).performClick();
        ViewChartDetail detail = TestSupport.next(chart, ViewChartDetail.class);
        // The chosen category's detail lists its two records, the 50 and the 30.
        assertEquals(2, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
        eachListsRowsOpenTheRecord(detail);
    }
}
