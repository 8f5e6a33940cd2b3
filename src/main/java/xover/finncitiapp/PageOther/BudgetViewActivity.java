/*
 * Shows the records linked to one budget and lets the user delete that budget on the server. The
 * budget id and category id come from the launching intent; the category row supplies the title,
 * and the local DBHelper supplies the budget's records. The records are shown in a list, or an
 * empty view replaces the list when there are none. Delete posts a deleteBudget request, and a
 * "success" reply closes the screen.
 */
package xover.finncitiapp.PageOther;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.TabDashboard.ListAdapter;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class BudgetViewActivity extends AppCompatActivity {
    private ListView listView;
    private ArrayList<Record> recordList;
    private RelativeLayout emptyView;
    private DBHelper myDB;
    private SharedPreferences pref;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget_view);

        View decorView = getWindow().getDecorView();
        Window window = this.getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        myDB = new DBHelper(this);

        final String id = getIntent().getStringExtra("id");
        final String cat = getIntent().getStringExtra("category");

        // moveToNext places the cursor on the first row before reading, and the title is taken
        // from column index 4 of that row.
        Cursor data = myDB.getCategoryById(cat);
        data.moveToNext();
        final TextView title = (TextView) findViewById(R.id.title);
        title.setText(data.getString(4));

        // Concatenating with "" turns a missing extra into the string "null" instead of passing a
        // null argument.
        recordList = new ArrayList<Record>(myDB.getAllRecordListByBudget("" + id));

        listView = (ListView) findViewById(R.id.listView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        // Exactly one of the empty view and the list is visible, and the adapter is only built
        // when there are records.
        if (recordList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            ListAdapter listAdapter = new ListAdapter(BudgetViewActivity.this, R.layout.listview_custom_main, recordList);
            listView.setAdapter(listAdapter);
        }

        findViewById(R.id.deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // id is the intent extra that was captured as final when onCreate ran.
                deleteBudget(id);
            }
        });
    }

    public void deleteBudget(String id) {
        dialog = ProgressDialog.show(this, "", "Loading...", true);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data data = new Data();
        // Only the budget id and user id are sent, and user_id falls back to an empty string when
        // it is not stored.
        data.setBudgetID(id);
        data.setUserID(pref.getString("user_id", ""));

        ServerRequest request = new ServerRequest();
        request.setAction("deleteBudget");
        request.setData(data);

        RequestInterface apiService =
                retrofit.create(RequestInterface.class);

        Call<ServerResponse> response = apiService.call(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // The dialog is dismissed first, so it is gone whether the screen closes or stays.
                dialog.dismiss();
                ServerResponse resp = response.body();

                if (resp != null && resp.getMessage().equals("success")) {
                    // onBackPressed starts closing the screen, and the confirmation toast is
                    // queued after it.
                    onBackPressed();
                    Toast.makeText(BudgetViewActivity.this, "" + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                } else {
                    // Failure text comes from getText() here, unlike the add screen, which shows
                    // getMessage().
                    Toast.makeText(BudgetViewActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getText()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(BudgetViewActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    public void clickBack(View v) {
        BudgetViewActivity.this.onBackPressed();
    }

    /**
     * The language stored under "languange" wraps the context before onCreate, so this screen's
     * strings match the chosen language.
     */
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String langSet = sharedPref.getString("languange", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, langSet));
    }
}
