/*
 * Runs one budget scenario on a new account, where each step depends on the state the previous one
 * left. It waits for the empty list, adds a budget due today once while the server fails and once
 * successfully, reloads the list, shows a row whose category is missing locally, lets a
 * MainActivity sync create the budget's record, opens the budget to see that record, and deletes
 * it after a failed try. Finally it asks the server directly, through TestSupport.post, whether
 * any budget remains for the book.
 */
package xover.finncitiapp.PageOther;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.TestSupport;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;

@RunWith(RobolectricTestRunner.class)
public class BudgetActivityTest {

    @Test
    public void addsListsViewsAndDeletesABudget() throws Exception {
        TestSupport.signUpAndLogIn("budget" + System.nanoTime() + "@example.com", "pw");
        ActivityController<BudgetActivity> budgets = Robolectric.buildActivity(BudgetActivity.class).setup();
        View empty = budgets.get().findViewById(R.id.emptyView);
        // The wait also requires that the screen has not finished, not only that the empty view
        // appeared.
        TestSupport.waitFor(() -> !budgets.get().isFinishing() && empty.getVisibility() == View.VISIBLE);

        budgets.get().findViewById(R.id.saveBtn).performClick();
        BudgetAddActivity add = TestSupport.next(budgets.get(), BudgetAddActivity.class);
        ((TextView) add.findViewById(R.id.tf1)).setText("100");
        ((TextView) add.findViewById(R.id.tf2)).setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // The budget is dated today, which the sync further down depends on. Inside the failing
        // window both the save and a list reload fail, and the waits make sure the toast appeared
        // and the dialog closed before the server answers again.
        TestSupport.whileServerAnswers(500, () -> {
            add.findViewById(R.id.saveBtn).performClick();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
            // Nor does a failed list load bring the screen down.
            budgets.pause().resume();
            TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        assertEquals(add.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.saveBtn).performClick();
        TestSupport.waitFor(add::isFinishing);

        // Resumed twice before the first load answers: each load closes its own dialog.
        budgets.pause().resume().pause().resume();
        RecyclerView list = budgets.get().findViewById(R.id.listView);
        // Every dialog shown so far must be closed, not only the latest, since each reload opened
        // its own.
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // A budget whose category this device doesn't hold is listed without its name.
        DBHelper local = new DBHelper(TestSupport.context());
        // The first type-"0" category is removed, the adapter rebinds, and after layout the row's
        // name field must be empty; the category is added back so later steps see it again.
        Categories category = local.getAllCategoryByType("0").get(0);
        local.deleteCategoryById(category.getCategory_id());
        list.getAdapter().notifyDataSetChanged();
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.textView53)).getText().toString());
        local.addCategory(category);

        // The budget is due today: the next sync brings its record.
        Robolectric.buildActivity(MainActivity.class).setup();
        DBHelper db = new DBHelper(TestSupport.context());
        TestSupport.waitFor(() -> db.getAllRecordList().size() == 1);

        // The list is laid out again so a holder for row 0 exists before it is tapped.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        BudgetViewActivity view = TestSupport.next(budgets.get(), BudgetViewActivity.class);
        assertEquals(1, ((ListView) view.findViewById(R.id.listView)).getAdapter().getCount());

        // The reset makes the next wait depend on a new toast rather than an earlier one.
        ShadowToast.reset();
        TestSupport.whileServerAnswers(500, () -> {
            view.findViewById(R.id.deleteBtn).performClick();
            TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        });
        assertEquals(view.getString(R.string.systemError), ShadowToast.getTextOfLatestToast());
        view.findViewById(R.id.deleteBtn).performClick();
        TestSupport.waitFor(view::isFinishing);
        Data data = new Data();
        // acc_book holds the current book's id, sent so the server looks up that book's budgets.
        data.setBookID(TestSupport.pref().getString("acc_book", ""));
        assertEquals("No budgets for this book", TestSupport.post("getBudgetByBook", data).getText());
    }
}
