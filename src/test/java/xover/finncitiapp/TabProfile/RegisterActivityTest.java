/*
 * Robolectric tests for RegisterActivity: registering against the stub server, refusing an email
 * that is already taken, treating server failure as a system error, and the local checks done
 * before any request. fill types the whole form and taps submit, and server answers are awaited
 * with TestSupport.waitFor.
 */
package xover.finncitiapp.TabProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity activity;

    @Before
    public void open() throws Exception {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
    }

    /**
     * The first and last names are fixed. Only the email and the two password fields vary between
     * tests.
     */
    private void fill(String email, String pass, String pass2) {
        ((EditText) activity.findViewById(R.id.emailTxtField)).setText(email);
        ((EditText) activity.findViewById(R.id.nameTxtField)).setText("Ann");
        ((EditText) activity.findViewById(R.id.nameTxtField2)).setText("Lee");
        ((EditText) activity.findViewById(R.id.passTxtField)).setText(pass);
        ((EditText) activity.findViewById(R.id.passTxtField2)).setText(pass2);
        activity.findViewById(R.id.submitButton).performClick();
    }

    @Test
    public void registersThenRefusesTheSameEmail() throws Exception {
        fill("new@example.com", "pw", "pw");
        // A successful registration shows the success toast and finishes the activity.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.registerSuccessfulMsg), ShadowToast.getTextOfLatestToast());

        // The first activity has finished, so a new one is built to try the same email again.
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ShadowToast.reset();
        fill("new@example.com", "pw", "pw");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailingServerIsASystemError() throws Exception {
        // With every answer a 500, the progress dialog must close and the systemError toast must
        // show, with the activity left open.
        TestSupport.whileServerAnswers(500, () -> {
            fill("down@example.com", "pw", "pw");
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(activity.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusesEmptyFieldsAndMismatchedPasswords() {
        // These toasts are read without waiting, so the checks are local and done in order. An
        // empty email comes first. An empty first password gives cantEmpty rather than
        // passwordNotMatch, so the empty check runs before the match check.
        fill("", "pw", "pw");
        assertEquals(activity.getString(R.string.pleaseEnterEmail), ShadowToast.getTextOfLatestToast());
        fill("a@example.com", "", "pw");
        assertEquals(activity.getString(R.string.cantEmpty), ShadowToast.getTextOfLatestToast());
        fill("a@example.com", "pw", "other");
        assertEquals(activity.getString(R.string.passwordNotMatch), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
