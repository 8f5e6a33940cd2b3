/*
 * Tests the pull-to-refresh on MainActivity's dashboard list. One test adds a record on the server
 * for a new account and expects it in the list after a pull; the other expects the sync dialog to
 * close after a pull on a seeded login and after a pull while the server fails, the second also
 * showing systemError. pull triggers the refresh without any touch gesture.
 */
package xover.finncitiapp.TabDashboard;

import static org.junit.Assert.assertEquals;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class FragmentDashboardTest {

    @Test
    public void pullToRefreshBringsTheServersNewRecords() throws Exception {
        TestSupport.signUpAndLogIn("refresh" + System.nanoTime() + "@example.com", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listView);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // A new account starts with no records in the dashboard list.
        assertEquals(0, list.getAdapter().getCount());

        String category = new DBHelper(main).getAllCategoryByType("0").get(0).getCategory_id();
        // The record is added only on the server, so it can reach the list only through the sync
        // that pull starts.
        TestSupport.addRecordOnServer("0", category, "20", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        pull(main);

        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void aRefusedOrFailedSyncClosesItsDialog() throws Exception {
        TestSupport.seedLoggedIn();
        TestSupport.startServer();
        pull(Robolectric.buildActivity(MainActivity.class).setup().get());
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        TestSupport.whileServerAnswers(500, () -> {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            pull(main);
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(main.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        });
    }

    /**
     * Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh
     * directly; this breaks if the library renames that field.
     */
    private static void pull(MainActivity main) throws Exception {
        SwipeRefreshLayout pull = main.findViewById(R.id.pullToRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }
}
