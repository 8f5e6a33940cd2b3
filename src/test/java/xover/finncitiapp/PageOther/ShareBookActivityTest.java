/*
 * Sends a book-share invite from one account and accepts it from the other, each action first
 * failing and then succeeding. Both accounts are created, ending logged in as the inviter, who
 * sends the invite and sees it in the list as "Sent". Logging in again as the invitee, the first
 * row's accept button is pressed, and a MainActivity sync must then hold two books. firstRow waits
 * for the list's adapter, then lays the list out so the row's holder exists.
 */
package xover.finncitiapp.PageOther;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.DBHelper;

@RunWith(RobolectricTestRunner.class)
public class ShareBookActivityTest {

    private RecyclerView.ViewHolder firstRow(ShareBookActivity activity) throws Exception {
        RecyclerView list = activity.findViewById(R.id.listView);
        // The adapter is set only once the list load has answered.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void invitesListsAndAcceptsASharedBook() throws Exception {
        long n = System.nanoTime();
        // The invitee signs up first so the invited address exists; the second call leaves the
        // inviter logged in.
        TestSupport.signUpAndLogIn("invitee" + n + "@example.com", "pw");
        TestSupport.signUpAndLogIn("inviter" + n + "@example.com", "pw");

        ActivityController<ShareBookActivity> shares = Robolectric.buildActivity(ShareBookActivity.class).setup();
        shares.get().findViewById(R.id.button9).performClick();
        ShareBookAddActivity invite = TestSupport.next(shares.get(), ShareBookAddActivity.class);
        ((EditText) invite.findViewById(R.id.editText2)).setText("invitee" + n + "@example.com");
        // Inside the failing window both the invite and a list reload fail, and both waits finish
        // before the server answers again.
        TestSupport.whileServerAnswers(500, () -> {
            invite.findViewById(R.id.addBtn).performClick();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            // Nor does a failed list load bring the screen down.
            shares.pause().resume();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(invite.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.addBtn).performClick();
        // The wait checks for the success text itself, because the earlier systemError toast would
        // already satisfy a wait for any toast.
        TestSupport.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // Coming back shows the new invite.
        shares.pause().resume();
        RecyclerView.ViewHolder sent = firstRow(shares.get());
        assertEquals("You have invited First to manage First's book together.",
                ((TextView) sent.itemView.findViewById(R.id.textView53)).getText().toString());
        assertEquals("Sent", ((TextView) sent.itemView.findViewById(R.id.textView54)).getText().toString());

        // The invitee's account already exists; this call logs it in again.
        TestSupport.signUpAndLogIn("invitee" + n + "@example.com", "pw");
        ShareBookActivity receiving = Robolectric.buildActivity(ShareBookActivity.class).setup().get();
        RecyclerView.ViewHolder received = firstRow(receiving);
        ShadowToast.reset();
        TestSupport.whileServerAnswers(500, () -> {
            received.itemView.findViewById(R.id.button11).performClick();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(receiving.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        // The row's holder is looked up again instead of reusing received.
        firstRow(receiving).itemView.findViewById(R.id.button11).performClick();
        // The flag turning true is what the test waits on after the accept.
        TestSupport.waitFor(() -> TestSupport.pref().getBoolean("refresh_content", false));

        Robolectric.buildActivity(MainActivity.class).setup();
        DBHelper db = new DBHelper(TestSupport.context());
        // Two books: the invitee's own and the one shared to it.
        TestSupport.waitFor(() -> db.getAllBookList().size() == 2);
    }
}
