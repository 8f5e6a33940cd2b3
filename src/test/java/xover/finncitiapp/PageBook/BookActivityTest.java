/*
 * Adds a book through AddBookActivity, once while the server fails and once succeeding, then picks
 * it on BookActivity and checks that MainActivity shows it as the current book. MainActivity is
 * built first and kept alive, so its pause and resume at the end are what refresh its title.
 */
package xover.finncitiapp.PageBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

    @Test
    public void addsABookAndSwitchesToIt() throws Exception {
        TestSupport.signUpAndLogIn("books" + System.nanoTime() + "@example.com", "pw");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The screen this tap starts is not followed; BookActivity is built directly below.
        main.get().findViewById(R.id.imageView5).performClick();
        ActivityController<BookActivity> books = Robolectric.buildActivity(BookActivity.class).setup();

        books.get().findViewById(R.id.addBtn).performClick();
        AddBookActivity add = TestSupport.next(books.get(), AddBookActivity.class);
        ((EditText) add.findViewById(R.id.editText)).setText("Travel");
        assertEquals(add.getString(R.string.systemError), TestSupport.tapWhileServerFails(add.findViewById(R.id.button)));
        add.findViewById(R.id.button).performClick();
        TestSupport.waitFor(add::isFinishing);

        // Pausing and resuming reloads the list: two entries means the account's existing book
        // plus "Travel" at index 1.
        books.pause().resume();
        ListView list = books.get().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Travel", list.getAdapter().getItem(1));
        // Choosing a book finishes BookActivity straight away.
        list.performItemClick(null, 1, 1);
        assertTrue(books.get().isFinishing());

        main.pause().resume();
        TestSupport.idle();
        assertEquals("Travel", ((TextView) main.get().findViewById(R.id.textView)).getText().toString());
        // The default true makes the assertion fail if the key was never written; after main
        // resumes the flag must read false.
        assertFalse(TestSupport.pref().getBoolean("refresh_content", true));
    }
}
