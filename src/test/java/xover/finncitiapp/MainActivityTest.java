/*
 * Robolectric tests of MainActivity's two start paths. When logged out, the activity must start
 * LoginActivity and finish itself. When logged in with one expense and one income seeded for today
 * through TestSupport, the dashboard must show the month's totals with two decimals, list both
 * records and give each row its own category colour.
 */
package xover.finncitiapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

import xover.finncitiapp.TabProfile.LoginActivity;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void loggedOutOpensLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Robolectric records the Intent passed to startActivity instead of launching the screen,
        // and this reads it back.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Confirms the finish() after the hand-off, so the main screen does not remain behind
        // login.
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void loggedInShowsMonthTotalsAndList() {
        DBHelper db = TestSupport.seedLoggedIn();
        // Today's date keeps both records inside the current month whatever day the test runs.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // An expense of 50 and an income of 200 in different categories, which the colour check
        // below depends on.
        TestSupport.record(db, 10, "0", "1", "50", today, "lunch");
        TestSupport.record(db, 11, "1", "2", "200", today, "");

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Home", ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        assertEquals("50.00", ((TextView) activity.findViewById(R.id.textExpense)).getText().toString());
        assertEquals("200.00", ((TextView) activity.findViewById(R.id.textIncome)).getText().toString());
        // The balance is income minus expense: 200 − 50 = 150, formatted as "150.00".
        assertEquals("150.00", ((TextView) activity.findViewById(R.id.textBalance)).getText().toString());
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // Each row keeps its own category's colour.
        View first = list.getAdapter().getView(0, null, list);
        // A null convertView makes the adapter inflate a fresh row for each call, so the two rows
        // do not share a view.
        View second = list.getAdapter().getView(1, null, list);
        assertNotEquals(((GradientDrawable) first.findViewById(R.id.imagebg).getBackground()).getColor().getDefaultColor(),
                ((GradientDrawable) second.findViewById(R.id.imagebg).getBackground()).getColor().getDefaultColor());
    }
}
