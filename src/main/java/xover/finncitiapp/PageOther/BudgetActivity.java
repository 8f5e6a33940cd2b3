/*
 * Shows the budgets of the current account book, fetched from a remote API each time the activity
 * resumes. onResume calls getBudget, which posts a getBudgetByBook request carrying the book id
 * from the "acc_book" preference. A "success" reply installs a new AdapterBudget over the returned
 * budgets; any other reply or a network failure shows the empty view instead. Loading in onResume
 * means that coming back from BudgetAddActivity or BudgetViewActivity refreshes the list. Each row
 * looks up its category name in the local database and, when tapped, opens BudgetViewActivity with
 * the budget's id and category.
 */
package xover.finncitiapp.PageOther;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Budgets;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class BudgetActivity extends AppCompatActivity {

    private RecyclerView budgetView;
    private RelativeLayout emptyView;
    /**
     * Replaced as a whole on each successful load; the adapter holds this same list object.
     */
    private ArrayList<Budgets> budgetList;
    private SharedPreferences pref;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_budget);
        //Get window objects for status bar
        Window window = this.getWindow();
        View decor_view = window.getDecorView();

        //set status bar color
        window.setStatusBarColor(Color.parseColor("#000000"));
        //set white text for status bar
        decor_view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        //get pref
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        //Set LinearLayout Manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        //Set Objects
        emptyView = findViewById(R.id.emptyView);
        // The list and emptyView occupy the same place, and the load callbacks keep exactly one of
        // them visible.
        budgetView = findViewById(R.id.listView);

        //Attach Layout Manager
        budgetView.setLayoutManager(mLayoutManager);

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BudgetActivity.this, BudgetAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refetches the list every time this screen returns
        // to the foreground.
        getBudget();
    }

    public void getBudget () {
        //show progress dialog, one per load, so a load started by a second resume can't leave the
        //first one's on screen
        final ProgressDialog dialog = ProgressDialog.show(BudgetActivity.this, "",
                "Loading...", true);

        //connect to api
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();
        Data data = new Data();
        // An empty string is sent when no book id is stored.
        data.setBookID(pref.getString("acc_book",""));

        ServerRequest request = new ServerRequest();
        request.setAction("getBudgetByBook");
        request.setData(data);
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ServerResponse> response = requestInterface.call(request);
        // enqueue runs the call off the main thread. Retrofit on Android delivers callbacks on the
        // main thread, so they can update views directly.
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                //close the progress dialog
                dialog.dismiss();

                ServerResponse resp = response.body();
                // A null body, such as after an unsuccessful HTTP status, or any message other
                // than "success" falls through to the empty view. The null check must come first.
                if (resp != null && resp.getMessage().equals("success")){
                    emptyView.setVisibility(View.GONE);
                    budgetView.setVisibility(View.VISIBLE);
                    // A new adapter is set on each load, which also resets selectedPos to 0.
                    budgetList = new ArrayList<>(Arrays.asList(resp.getBudgets()));
                    AdapterBudget adapterBudget = new AdapterBudget(BudgetActivity.this,budgetList);
                    budgetView.setAdapter(adapterBudget);
                }
                else{
                    emptyView.setVisibility(View.VISIBLE);
                    budgetView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Appending "" turns a null message into the text "null" instead of passing null.
                Toast.makeText(BudgetActivity.this, t.getLocalizedMessage()+"", Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", t.getLocalizedMessage() + "");
                dialog.dismiss();
                emptyView.setVisibility(View.VISIBLE);
                budgetView.setVisibility(View.GONE);
            }
        });
    }

    class AdapterBudget extends RecyclerView.Adapter<AdapterBudget.ViewHolder> {
        /**
         * Shadows the activity's field of the same name; the constructor overwrites it with the
         * caller's list.
         */
        private ArrayList<Budgets> budgetList = new ArrayList<>();
        private int mViewResourceId;
        private LayoutInflater mInflater;
        /**
         * Position of the last tapped row, starting at 0 before any tap.
         */
        private int selectedPos = 0;
        private Context mContext;

        AdapterBudget(Context context, ArrayList<Budgets> budgetList) {
            this.mInflater = LayoutInflater.from(context);
            this.budgetList = budgetList;
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_budget, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            //get category name from database
            DBHelper dbHelper = new DBHelper(mContext);
            // The category name is read from column 4 of the first row returned for this budget's
            // category id. A category this device doesn't hold leaves the name empty.
            Cursor cursor = dbHelper.getCategoryById(budgetList.get(position).getBudget_category());
            holder.category.setText(cursor.moveToNext() ? cursor.getString(4) : "");
            cursor.close();
            dbHelper.close();

            // Budget type "0" means a monthly repeat; every other value is shown as no repeat.
            if (budgetList.get(position).getBudget_type().equals("0")){
                holder.type.setText(""+getString(R.string.monthlyRepeat));
            }
            else {
                holder.type.setText(""+getString(R.string.noRepeat));
            }

            // Amount and date are shown exactly as the server sent them, without formatting.
            holder.amount.setText(budgetList.get(position).getBudget_record_amount());
            holder.date.setText(budgetList.get(position).getBudget_date());

        }

        @Override
        public int getItemCount() {
            return budgetList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            TextView category;
            TextView type;
            TextView date;
            TextView amount;

            ViewHolder(View view){
                super(view);
                category = view.findViewById(R.id.textView53);
                type = view.findViewById(R.id.textView54);
                date = view.findViewById(R.id.textView55);
                amount = view.findViewById(R.id.textView56);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Notifying both the old and the new position rebinds just those two rows.
                        AdapterBudget.this.notifyItemChanged(selectedPos);
                        selectedPos = getLayoutPosition();
                        AdapterBudget.this.notifyItemChanged(selectedPos);
                        Intent intent = new Intent(mContext, BudgetViewActivity.class);
                        // Concatenating "" makes both extras Strings, so the receiving activity
                        // gets String values even if the getters return numbers.
                        intent.putExtra("id", budgetList.get(selectedPos).getBudget_id() + "");
                        intent.putExtra("category", budgetList.get(selectedPos).getBudget_category() + "");
                        mContext.startActivity(intent);
                    }
                });
            }

            @Override
            public void onClick(View v) {

            }
        }
    }

    public void clickBack(View v) {
        onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Passes the value stored under "languange" (empty if unset) to MyContextWrapper.wrap and
        // hands the returned context to super. This must happen before super.attachBaseContext,
        // because that call fixes the activity's base context.
        newBase = MyContextWrapper.wrap(newBase, PreferenceManager.getDefaultSharedPreferences(newBase).getString("languange", ""));
        super.attachBaseContext(newBase);
    }
}
