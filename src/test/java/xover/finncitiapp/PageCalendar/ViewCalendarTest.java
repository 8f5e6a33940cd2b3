/*
 * Seeds three records on two days and checks that selecting a day in ViewCalendar lists only that
 * day's records, each amount signed by its record type, and that the Today control then empties
 * the list. amount renders a row through the adapter's getView, so no layout pass is needed.
 */
package xover.finncitiapp.PageCalendar;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewCalendarTest {

    /**
     * Builds a row view for the given position and returns the text of its amount field.
     */
    private String amount(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.textAmount)).getText().toString();
    }

    @Test
    public void listsTheChosenDaysRecordsSignedByType() throws Exception {
        DBHelper db = TestSupport.seedLoggedIn();
        // Two records fall on 2026-03-04 and one on 2026-03-05, so selecting the 4th must list
        // exactly two.
        TestSupport.record(db, 10, "0", "1", "50", "2026-03-04", "lunch");
        TestSupport.record(db, 11, "1", "2", "200", "2026-03-04", "");
        TestSupport.record(db, 12, "0", "1", "7", "2026-03-05", "");

        ViewCalendar activity = Robolectric.buildActivity(ViewCalendar.class).setup().get();
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarView);
        // onDateSelected is called directly instead of tapping the calendar widget.
        activity.onDateSelected(calendar, CalendarDay.from(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-04")), true);

        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Type "0" gets a minus and type "1" a plus, both with two decimals: 50 becomes "-50.00"
        // and 200 becomes "+200.00".
        assertEquals("-50.00", amount(list, 0));
        assertEquals("+200.00", amount(list, 1));

        // Today has no records, so Today empties the list.
        activity.findViewById(R.id.textView3).performClick();
        assertEquals(0, list.getAdapter().getCount());
    }
}
