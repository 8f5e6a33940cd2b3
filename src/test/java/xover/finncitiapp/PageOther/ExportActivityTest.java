/*
 * Checks that ExportActivity writes the chosen book's records between two dates as CSV to
 * PersonData/Data.csv on external storage. seed adds a second book "Travel" with id 2 and three
 * records: a March and an April record in the default book and a March record in Travel. It grants
 * the storage permission, builds the activity and sets both date buttons to March by text.
 * exported presses export and reads the file back as UTF-8.
 */
package xover.finncitiapp.PageOther;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;

@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {

    private ExportActivity activity;

    @Before
    public void seed() {
        DBHelper db = TestSupport.seedLoggedIn();
        Accountbook travel = new Accountbook();
        travel.setId(2);
        travel.setCid("2");
        travel.setAccbookname("Travel");
        db.addBook(travel);
        // The remark holds double quotes, so the expected output below shows each quote doubled
        // inside its quoted field.
        TestSupport.record(db, 10, "0", "1", "50", "2026-03-04", "lunch \"to go\"");
        TestSupport.record(db, 11, "1", "2", "200", "2026-04-01", "");
        Record trip = new Record();
        trip.setId(12);
        trip.setAccountbook("2");
        trip.setRecordType("0");
        trip.setCategory("1");
        trip.setAmount("900");
        trip.setCreatedAt("2026-03-10");
        trip.setRemark("train");
        db.addRecord(trip);
        // The permission is granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test relies on the export taking its range from these two buttons' text, so setting
        // the text stands in for picking dates.
        activity = Robolectric.buildActivity(ExportActivity.class).setup().get();
        ((Button) activity.findViewById(R.id.button6)).setText("2026-03-01");
        ((Button) activity.findViewById(R.id.button7)).setText("2026-03-31");
    }

    private String exported() throws Exception {
        activity.findViewById(R.id.button8).performClick();
        File csv = new File(Environment.getExternalStorageDirectory(), "PersonData/Data.csv");
        return new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesTheChosenDatesOfTheBook() throws Exception {
        // Only record 10 is both in March and in the default book; every field is quoted and the
        // amount is written as stored, "50".
        assertEquals("\"日期\",\"收支类别\",\"金额\",\"类别\",\"备注\"\n"
                + "\"2026-03-04\",\"支出\",\"50\",\"Diet\",\"lunch \"\"to go\"\"\"\n", exported());
    }

    @Test
    public void aFileThatCantBeWrittenIsSaidAndNothingIsSent() throws Exception {
        // A plain file named PersonData takes the place of the folder, so Data.csv cannot be
        // written; a toast must appear and no activity may be started.
        Files.write(new File(Environment.getExternalStorageDirectory(), "PersonData").toPath(), new byte[0]);
        activity.findViewById(R.id.button8).performClick();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theBookButtonChoosesTheBookToExport() throws Exception {
        activity.findViewById(R.id.button3).performClick();
        // Item 1 of the book dialog is "Travel", the second book.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        assertEquals("Travel", ((Button) activity.findViewById(R.id.button3)).getText().toString());
        // With Travel chosen, only its March record, 900, is exported.
        assertEquals("\"日期\",\"收支类别\",\"金额\",\"类别\",\"备注\"\n"
                + "\"2026-03-10\",\"支出\",\"900\",\"Diet\",\"train\"\n", exported());
    }
}
