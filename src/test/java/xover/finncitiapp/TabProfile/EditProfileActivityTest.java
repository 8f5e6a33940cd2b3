/*
 * Robolectric tests that drive EditProfileActivity against the stub server. Before each test, a
 * new account is registered and logged in through LoginActivity, so the preferences, SQLite and
 * the server all hold the same user. Each test taps a profile row, fills the dialog that opens,
 * and presses its positive button. Server answers arrive asynchronously, so the tests poll with
 * TestSupport.waitFor until a preference changes or a toast appears.
 */
package xover.finncitiapp.TabProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.ServerResponse;

@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {

    private EditProfileActivity activity;

    @Before
    public void logIn() throws Exception {
        // The nanoTime suffix gives every test its own email. The stub server is started only once
        // per run and keeps its accounts, so a reused email would be refused as already
        // registered.
        TestSupport.signUpAndLogIn("profile" + System.nanoTime() + "@example.com", "old");
        activity = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /**
     * The row click must show its dialog at once, because the latest AlertDialog is taken right
     * after the click. Call this immediately before using the dialog it returns.
     */
    private AlertDialog openDialog(int row) {
        activity.findViewById(row).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void changesTheName() throws Exception {
        // The name dialog's content view is a ViewGroup whose first child is the text field.
        AlertDialog dialog = openDialog(R.id.relativeLayout30);
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("Newname");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The app stores the edited name under the "lastname" key only after the server accepts
        // it, so the test waits for that key.
        TestSupport.waitFor(() -> TestSupport.pref().getString("lastname", "").equals("Newname"));
        assertTrue(TestSupport.pref().getBoolean("refresh_content", false));
    }

    @Test
    public void changesThePasswordOnlyWithTheCurrentOne() throws Exception {
        // The first attempt fills only the current password. The cantEmpty toast shows after a
        // plain idle, so the app checks for empty fields before sending any request.
        AlertDialog dialog = openDialog(R.id.relativeLayout33);
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.input)).setText("old");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.cantEmpty), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // A new dialog is opened for each attempt, and the toast is reset so waitFor sees only the
        // toast for this attempt.
        dialog = openDialog(R.id.relativeLayout33);
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.input)).setText("wrong");
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.input2)).setText("new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        dialog = openDialog(R.id.relativeLayout33);
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.input)).setText("old");
        ((EditText) shadowOf(dialog).getView().findViewById(R.id.input2)).setText("new");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.changeSuccessful), ShadowToast.getTextOfLatestToast());

        // Logging in on the server with the new password proves the change was stored there, not
        // only shown as a toast.
        Data data = new Data();
        data.setUserEmail(TestSupport.pref().getString("email", ""));
        data.setUserPassword("new");
        ServerResponse login = TestSupport.post("loginUser", data);
        assertEquals("success", login.getMessage());
    }

    @Test
    public void uploadsThePictureFromThePicturesFolder() throws Exception {
        // Writes an 8x8 PNG into the public Pictures folder, which is where tapping the picture
        // row takes its image from.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "me.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.relativeLayout31).performClick();
        TestSupport.waitFor(() -> TestSupport.pref().getBoolean("refresh_content", false));

        // The upload only counts as done if the server serves the picture under the user's id as a
        // .jpg.
        HttpURLConnection picture = (HttpURLConnection) new URL(Constants.BASE_URL + "scripts/profile-pictures/"
                + TestSupport.pref().getString("user_id", "") + ".jpg").openConnection();
        assertEquals(200, picture.getResponseCode());
    }

    @Test
    public void saysSoWhenTheServerCantBeReached() throws Exception {
        // Status 0 makes the stub give no answer. Both the name change and the photo upload must
        // still end with a toast.
        TestSupport.whileServerAnswers(0, () -> {
            AlertDialog dialog = openDialog(R.id.relativeLayout30);
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("Newname");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);

            ShadowToast.reset();
            activity.goUploadPhoto("AA==");
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        // "Last" is the surname that TestSupport.register set, so the failed rename left the
        // stored name unchanged.
        assertEquals("Last", TestSupport.pref().getString("lastname", ""));
    }

    @Test
    public void logsOutAndClearsTheLocalData() {
        activity.findViewById(R.id.logouBtn).performClick();

        // The default here is true, so the assertion only passes if logout wrote false explicitly.
        assertFalse(TestSupport.pref().getBoolean("isLoggedIn", true));
        assertEquals(0, new DBHelper(activity).getAllBookList().size());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
