/*
 * Drives the category list and editor on a freshly signed-up account and checks the results in the
 * local DBHelper store. Each action is tried first while the server fails, which must show the
 * systemError text and leave the screen usable, and then again with the server answering.
 * chooseCategory builds a new list screen, taps one row and picks an entry in the dialog that
 * opens; in these tests entry 0 leads to the editor and entry 1 deletes. The second test relies on
 * the category count that a new account starts with, so each test signs up its own account.
 */
package xover.finncitiapp.PageAddRecord;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ActivityViewCategoryTest {

    private DBHelper db;

    @Before
    public void logIn() throws Exception {
        // The nanoTime suffix makes each run a new address, so every test starts from the same
        // default categories.
        TestSupport.signUpAndLogIn("categories" + System.nanoTime() + "@example.com", "pw");
        db = new DBHelper(TestSupport.context());
    }

    /**
     * position is the adapter index of the row to tap; action is the index of the entry chosen in
     * the dialog that the tap opens.
     */
    private ActivityViewCategory chooseCategory(int position, int action) {
        ActivityViewCategory activity = Robolectric.buildActivity(ActivityViewCategory.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listView);
        // A RecyclerView creates no view holders until it is measured and laid out; without these
        // two calls findViewHolderForAdapterPosition returns null.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(action);
        return activity;
    }

    @Test
    public void addsAndEditsACategory() throws Exception {
        ActivityViewCategory view = Robolectric.buildActivity(ActivityViewCategory.class).setup().get();
        view.findViewById(R.id.button6).performClick();
        ActivityAddCategory add = TestSupport.next(view, ActivityAddCategory.class);
        ((EditText) add.findViewById(R.id.tf1)).setText("Pets");
        // The first tap happens while the server fails and must report systemError; the screen
        // stays open, so the same button is tapped again below.
        assertEquals(add.getString(R.string.systemError), TestSupport.tapWhileServerFails(add.findViewById(R.id.button6)));
        add.findViewById(R.id.button6).performClick();
        TestSupport.waitFor(add::isFinishing);
        // Ten type-"0" categories after one add means nine existed before, so the new "Pets" row
        // sits last at index 9, which chooseCategory(9, 0) opens next.
        assertEquals(10, db.getAllCategoryByType("0").size());

        ActivityViewCategory edit = chooseCategory(9, 0);
        ActivityAddCategory editor = TestSupport.next(edit, ActivityAddCategory.class);
        assertEquals("Pets", ((EditText) editor.findViewById(R.id.tf1)).getText().toString());
        ((EditText) editor.findViewById(R.id.tf1)).setText("Animals");
        // Each of the two forced server answers is followed by waiting for a toast, after a reset,
        // so the wait cannot be satisfied by an older toast.
        for (int status : new int[] {0, 500}) {
            ShadowToast.reset();
            TestSupport.whileServerAnswers(status, () -> {
                editor.findViewById(R.id.button6).performClick();
                TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            });
        }
        assertEquals(editor.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.button6).performClick();
        TestSupport.waitFor(editor::isFinishing);
        // The edit keeps the row at index 9 rather than moving it.
        Categories edited = db.getAllCategoryByType("0").get(9);
        assertEquals("Animals", edited.getCategory_name());
    }

    @Test
    public void deletesACategoryButKeepsTheLastOne() throws Exception {
        // The id is read before deleting so the row can still be looked up afterwards.
        String first = db.getAllCategoryByType("0").get(0).getCategory_id();
        TestSupport.whileServerAnswers(500, () -> {
            ActivityViewCategory failing = chooseCategory(0, 1);
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(failing.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        });
        ActivityViewCategory activity = chooseCategory(0, 1);
        TestSupport.waitFor(activity::isFinishing);
        // Deleting keeps the row and sets column 6 to "1"; getAllCategoryByType drops such rows,
        // which takes the list from nine to eight.
        Cursor deleted = db.getCategoryById(first);
        deleted.moveToNext();
        assertEquals("1", deleted.getString(6));
        assertEquals(8, db.getAllCategoryByType("0").size());

        // subList(1, 8) marks seven of the eight as "1", so only index 0 is left and the next
        // delete targets the last visible category.
        for (Categories c : db.getAllCategoryByType("0").subList(1, 8)) {
            db.updateCategoryStatus(c.getCategory_id(), "1");
        }
        chooseCategory(0, 1);
        // activity here only supplies getString; the toast comes from the newly built screen.
        assertEquals(activity.getString(R.string.atLeastOne), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getAllCategoryByType("0").size());
    }
}
