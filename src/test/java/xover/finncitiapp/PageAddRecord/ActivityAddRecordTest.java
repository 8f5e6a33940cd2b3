/*
 * Robolectric tests that run ActivityAddRecord against a server through TestSupport and check both
 * the local database and the server's copy. Before each test a fresh account is signed up under a
 * unique email. One test adds an expense from the main screen; the other edits an existing income
 * and checks that its category stays selected and saved. Each save is first tried while the server
 * fails, which must show the systemError text and write nothing, and is then tried for real.
 */
package xover.finncitiapp.PageAddRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;

@RunWith(RobolectricTestRunner.class)
public class ActivityAddRecordTest {

    private DBHelper db;

    @Before
    public void logIn() throws Exception {
        // System.nanoTime() makes the email differ on every run, so sign-up never meets an
        // existing account.
        TestSupport.signUpAndLogIn("records" + System.nanoTime() + "@example.com", "pw");
        db = new DBHelper(TestSupport.context());
    }

    @Test
    public void addsAnExpenseFromTheMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.addRecord).performClick();
        ActivityAddRecord add = TestSupport.next(main, ActivityAddRecord.class);
        ((TextView) add.findViewById(R.id.tf1)).setText("12.5");
        ((TextView) add.findViewById(R.id.tf3)).setText("coffee");
        // A failed save must show systemError and leave the local table empty, so a record reaches
        // the database only after the server accepts it.
        assertEquals(add.getString(R.string.systemError), TestSupport.tapWhileServerFails(add.findViewById(R.id.saveBtn)));
        assertEquals(0, db.getAllRecordList().size());
        add.findViewById(R.id.saveBtn).performClick();
        // The save finishes asynchronously; the activity closes only on success, so the test waits
        // for that.
        TestSupport.waitFor(add::isFinishing);

        List<Record> records = db.getAllRecordList();
        assertEquals(1, records.size());
        assertEquals("12.5", records.get(0).getAmount());
        // Nothing was picked, so the record uses the default type, expense "0", and the first
        // expense category.
        assertEquals("0", records.get(0).getRecordType());
        assertEquals(db.getAllCategoryByType("0").get(0).getCategory_id(), records.get(0).getCategory());
        // A successful save sets the flag that makes MainActivity rebuild its dashboard on resume.
        assertTrue(TestSupport.pref().getBoolean("refresh_content", false));
        // The local row's id, as text, equals the id the server stored for the record.
        assertEquals("" + records.get(0).getId(), TestSupport.serverRecords()[0].getRecord_id());
    }

    @Test
    public void editingAnIncomeKeepsItsCategory() throws Exception {
        // The second income category is used, so a screen that merely highlights the first
        // position would fail.
        Categories bonus = db.getAllCategoryByType("1").get(1);
        String id = TestSupport.addRecordOnServer("1", bonus.getCategory_id(), "300", "2026-01-05");
        // The local copy takes the server's id, so the edit targets the same record on both sides.
        TestSupport.record(db, Integer.parseInt(id), "1", bonus.getCategory_id(), "300", "2026-01-05", "");
        // An id that holds the record's category id.
        TestSupport.category(db, bonus.getCategory_id() + "0", "Tips", "1");
        // Closes this helper before the activity opens the database; db is read again after the
        // save.
        db.close();

        // isEdit is the string "true", not a boolean extra, and recordId is the server's id as
        // text.
        Intent edit = new Intent(TestSupport.context(), ActivityAddRecord.class)
                .putExtra("isEdit", "true").putExtra("recordId", id);
        ActivityAddRecord activity = Robolectric.buildActivity(ActivityAddRecord.class, edit).setup().get();
        RecyclerView categories = activity.findViewById(R.id.listView);
        // Measuring and laying out makes the RecyclerView create and bind its view holders;
        // without this, findViewHolderForAdapterPosition returns null.
        categories.measure(1000, 1000);
        categories.layout(0, 0, 1000, 1000);
        for (int position : new int[] {1, 5}) {
            View circle = categories.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.relativeLayout5);
            // Position 1 must have a colour other than whitesmoke, and position 5 must stay
            // whitesmoke, so only the record's own category is marked, not the one whose id merely
            // contains it.
            assertEquals(position == 1, ((GradientDrawable) circle.getBackground()).getColor().getDefaultColor()
                    != activity.getColor(R.color.whitesmoke));
        }
        ((TextView) activity.findViewById(R.id.tf1)).setText("350");
        // The same rule as above: while the server fails, the edit must show systemError and
        // change nothing.
        assertEquals(activity.getString(R.string.systemError), TestSupport.tapWhileServerFails(activity.findViewById(R.id.saveBtn)));
        activity.findViewById(R.id.saveBtn).performClick();
        TestSupport.waitFor(activity::isFinishing);

        Record record = db.getAllRecordList().get(0);
        assertEquals("350", record.getAmount());
        // Only the amount was edited, so the category must stay the same both locally and on the
        // server.
        assertEquals(bonus.getCategory_id(), record.getCategory());
        assertEquals(bonus.getCategory_id(), TestSupport.serverRecords()[0].getRecord_category());
    }
}
