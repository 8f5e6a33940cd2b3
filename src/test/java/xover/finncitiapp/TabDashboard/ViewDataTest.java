/*
 * Opens ViewData for a single record by intent and checks its fields, then deletes a record that
 * exists both on the server and locally. The delete is confirmed once while the server fails,
 * which must keep the local row and show systemError, and once succeeding, which must empty both
 * stores and set refresh_content. open passes the record id and its type as string extras; text
 * reads a TextView's text.
 */
package xover.finncitiapp.TabDashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ViewDataTest {

    private ViewData open(String id, String type) {
        // Both extras are strings, although records are created with int ids.
        Intent intent = new Intent(TestSupport.context(), ViewData.class).putExtra("id", id).putExtra("valType", type);
        return Robolectric.buildActivity(ViewData.class, intent).setup().get();
    }

    private String text(ViewData activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsARecord() {
        DBHelper db = TestSupport.seedLoggedIn();
        TestSupport.record(db, 10, "0", "1", "1234.5", "2026-12-01", "lunch");

        ViewData activity = open("10", "0");

        assertEquals(activity.getString(R.string.expense), text(activity, R.id.textTitle));
        // 1234.5 is shown with a yen sign, grouping of thousands and two decimals.
        assertEquals("¥1,234.50", text(activity, R.id.textAmount));
        assertEquals("Diet", text(activity, R.id.textType));
        assertEquals("2026-12-01", text(activity, R.id.textDate1));
        assertEquals("lunch", text(activity, R.id.textRemark));
    }

    @Test
    public void deletesARecordOnTheServerAndHere() throws Exception {
        TestSupport.signUpAndLogIn("delete" + System.nanoTime() + "@example.com", "pw");
        DBHelper db = new DBHelper(TestSupport.context());
        String category = db.getAllCategoryByType("0").get(0).getCategory_id();
        // The server chooses the id, and the local record reuses it so the delete applies to the
        // same record in both stores.
        String id = TestSupport.addRecordOnServer("0", category, "9", "2026-02-01");
        TestSupport.record(db, Integer.parseInt(id), "0", category, "9", "2026-02-01", "");

        ViewData activity = open(id, "0");
        TestSupport.whileServerAnswers(500, () -> {
            // clickDelete is called directly with a null view, and the positive button of the
            // dialog it opens confirms.
            activity.clickDelete(null);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(activity.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        // The failed delete leaves the local record in place.
        assertEquals(1, db.getAllRecordList().size());

        activity.clickDelete(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);

        assertEquals(0, db.getAllRecordList().size());
        // After the successful delete the server holds no records for the account.
        assertEquals(0, TestSupport.serverRecords().length);
        assertTrue(TestSupport.pref().getBoolean("refresh_content", false));
    }
}
