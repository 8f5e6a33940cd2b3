/*
 * Robolectric tests for LoginActivity against the stub server: a successful login that syncs the
 * account into SQLite, a refused login, server failures, and the forgot-password dialog. Accounts
 * are created directly on the server with TestSupport.register. Each test then types into the
 * activity's fields or calls its methods, and waits for the asynchronous answer through
 * TestSupport.waitFor.
 */
package xover.finncitiapp.TabProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() throws Exception {
        TestSupport.startServer();
    }

    /**
     * Builds a fresh LoginActivity, fills the email and password fields, and taps submit. The
     * caller has to wait for the answer.
     */
    private LoginActivity loginAs(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailTxtField)).setText(email);
        ((EditText) activity.findViewById(R.id.passTxtField)).setText(password);
        activity.findViewById(R.id.submitButton).performClick();
        return activity;
    }

    @Test
    public void logInSyncsTheAccountIntoSqlite() throws Exception {
        TestSupport.register("login@example.com", "secret");

        LoginActivity activity = loginAs("login@example.com", "secret");
        // The activity finishes only after login and the following sync have both completed, which
        // is why the test waits on isFinishing.
        TestSupport.waitFor(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TestSupport.pref().getBoolean("isLoggedIn", false));
        assertEquals("Last", TestSupport.pref().getString("lastname", ""));
        DBHelper db = new DBHelper(activity);
        // After the sync, SQLite holds exactly one book, and the acc_book preference points at its
        // id. There are 9 categories of type "0" and 5 of type "1", as the stub server provides
        // them for a new account.
        assertEquals(1, db.getAllBookList().size());
        assertEquals(TestSupport.pref().getString("acc_book", ""), "" + db.getAllBookList().get(0).getId());
        assertEquals(9, db.getAllCategoryByType("0").size());
        assertEquals(5, db.getAllCategoryByType("1").size());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // This email was never registered, and the toast text comes from the server's answer.
        LoginActivity activity = loginAs("nobody@example.com", "wrong");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedAnswersCloseTheDialogAndLeaveTheUserLoggedOut() throws Exception {
        TestSupport.register("flaky@example.com", "secret");
        // With every answer a 500, the login dialog must close with the systemError toast. The
        // forgot-password request must also end with a toast, and the activity must stay open.
        TestSupport.whileServerAnswers(500, () -> {
            LoginActivity activity = loginAs("flaky@example.com", "secret");
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(activity.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            activity.sendPassword("flaky@example.com");
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertFalse(activity.isFinishing());
        });

        // The sync after a login is refused, then fails: each time its dialog closes and the login is undone.
        TestSupport.pref().edit().putBoolean("isLoggedIn", true).putString("user_id", "nobody").apply();
        LoginActivity syncing = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The stub does not know user_id "nobody", so it refuses the sync. isLoggedIn is read with
        // a default of true, so it must have been set to false explicitly.
        syncing.getAllData();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(TestSupport.pref().getBoolean("isLoggedIn", true));
        // isLoggedIn is set again so that the second, failing sync has a login to undo.
        TestSupport.pref().edit().putBoolean("isLoggedIn", true).apply();
        TestSupport.whileServerAnswers(500, () -> {
            syncing.getAllData();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertFalse(TestSupport.pref().getBoolean("isLoggedIn", true));
    }

    @Test
    public void forgotPasswordAnswersForARegisteredEmailOnly() throws Exception {
        TestSupport.register("forgot@example.com", "secret");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // The forgot-password dialog's first child view is its email field.
        activity.findViewById(R.id.button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("forgot@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.sendPasswordMsg), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // sendPassword is called directly, without the dialog, for an email the server does not
        // know.
        activity.sendPassword("stranger@example.com");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This email is not registered", ShadowToast.getTextOfLatestToast());
    }
}
