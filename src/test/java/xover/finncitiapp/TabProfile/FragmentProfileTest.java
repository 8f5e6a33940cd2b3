/*
 * Robolectric tests for the profile tab's language row, which switches the app language and
 * restarts MainActivity, and for the back buttons of the About and Sample screens.
 */
package xover.finncitiapp.TabProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.SampleActivity;
import xover.finncitiapp.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FragmentProfileTest {

    /**
     * Idling after the tab click lets the profile fragment attach before its row is clicked. The
     * row click finishes this MainActivity, and TestSupport.next builds the new one from the
     * intent it started.
     */
    private MainActivity switchLanguage(MainActivity main) {
        main.findViewById(R.id.tabProfile).performClick();
        TestSupport.idle();
        main.findViewById(R.id.relativeLayout2).performClick();
        assertTrue(main.isFinishing());
        return TestSupport.next(main, MainActivity.class);
    }

    @Test
    public void languageSwitchRestartsInTheOtherLanguage() {
        // The seeded user_id is unknown to the stub, so MainActivity's sync fails and the seeded
        // book and categories stay in place.
        TestSupport.seedLoggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each switch toggles the language. From a fresh start the first switch stores "en" and
        // the second stores "zh", and the Dashboard tab label follows each time. The key is
        // spelled "languange" as the app writes it.
        main = switchLanguage(main);
        assertEquals("en", TestSupport.pref().getString("languange", ""));
        assertEquals("Dashboard", ((Button) main.findViewById(R.id.tabDashboard)).getText().toString());

        main = switchLanguage(main);
        assertEquals("zh", TestSupport.pref().getString("languange", ""));
        assertEquals("明细", ((Button) main.findViewById(R.id.tabDashboard)).getText().toString());
    }

    @Test
    public void aboutAndSampleOpenAndClose() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        // clickBack is called with a null view, so it must not use its argument.
        about.clickBack(null);
        assertTrue(about.isFinishing());

        SampleActivity sample = Robolectric.buildActivity(SampleActivity.class).setup().get();
        sample.clickBack(null);
        assertTrue(sample.isFinishing());
    }
}
