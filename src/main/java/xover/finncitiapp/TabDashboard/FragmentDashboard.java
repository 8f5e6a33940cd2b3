/*
 * Dashboard fragment that lists the selected account book's records for the current month with
 * monthly totals, and refreshes the local SQLite copy from the server. onCreateView first runs
 * layoutSetup, which sets bookCid from the "acc_book" preference, then starts getAllData. When
 * getAllData succeeds it deletes all local books, records and categories, inserts the ones from
 * the response, and redraws the list. listViewSetup also runs on every onResume; it reloads this
 * month's records for bookCid and calls calculateDashboard for the expense, income and balance
 * labels. Pull-to-refresh repeats the sync behind a blocking progress dialog.
 */
package xover.finncitiapp.TabDashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.PageBook.BookActivity;
import xover.finncitiapp.PageCalendar.ViewCalendar;
import xover.finncitiapp.PageChart.ViewChart;
import xover.finncitiapp.PageOther.OtherActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.Books;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class FragmentDashboard extends Fragment {

    private DBHelper myDB;
    private View view;
    /**
     * Set once in layoutSetup from the "acc_book" preference; the list and all totals filter by
     * it, so layoutSetup must run before listViewSetup.
     */
    private String bookCid;
    /**
     * Zero-padded month such as "03" and four-digit year, written by listViewSetup and read by
     * calculateDashboard, which therefore must run after it.
     */
    private String currentMonth;
    private String currentYear;
    /**
     * The pattern groups thousands and forces two decimals but has no required integer digit:
     * 1234.5 prints as "1,234.50", 0.5 as ".50" and 0 as ".00".
     */
    private DecimalFormat dcf = new DecimalFormat("#,###.00");
    private ArrayList<Record> recordList;
    private Context context;
    private SharedPreferences pref;
    private ProgressDialog dialog;
    private Toolbar toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        context = getActivity();

        pref = PreferenceManager.getDefaultSharedPreferences(context);
        myDB = new DBHelper(getActivity());

        layoutSetup();
        // The first sync runs without a progress dialog; meanwhile onResume draws the list from
        // the existing local data, and a successful response redraws it.
        getAllData(false);

        final SwipeRefreshLayout pullToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAllData(true);
                // The spinner is stopped right after the call is queued, so the progress dialog
                // opened by getAllData(true) is what shows that the sync is still running.
                pullToRefresh.setRefreshing(false);
            }
        });

        Log.d("USER ID",pref.getString("user_id",""));

        return view;
    }

    @Override
    public void onResume (){
        super.onResume();
        // Reloads on every resume, so rows written to the database while another activity was in
        // front appear on return.
        listViewSetup();
    }

    public void listViewSetup() {

        SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        currentMonth = formatMonth.format(new Date());
        currentYear = formatYear.format(new Date());

        // Copies this month's records for bookCid into a new list that backs the adapter.
        recordList = new ArrayList<>(myDB.getAllRecordListByMonth(currentYear,currentMonth,bookCid));

        ListAdapter adapter = new ListAdapter(context, R.layout.listview_custom_main, recordList);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        RelativeLayout emptyView = (RelativeLayout)view.findViewById(R.id.emptyView);
        if(recordList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        } else{
            emptyView.setVisibility(View.GONE);
        }

        calculateDashboard();
    }

    /**
     * balance is income minus expense, e.g. income 5000 and expense 1200.5 give "3,799.50"; a
     * negative balance keeps its minus sign through the formatter.
     */
    public void calculateDashboard() {
        double expense = myDB.getMonthlyExpense(currentYear, currentMonth,bookCid);
        double income = myDB.getMonthlyIncome(currentYear, currentMonth,bookCid);
        double balance = income - expense;

        String outputExpense = dcf.format(expense);
        String outputIncome = dcf.format(income);
        String outputBalance = dcf.format(balance);

        TextView textExpenseMonth = (TextView) view.findViewById(R.id.textExpense);
        TextView textIncomeMonth = (TextView) view.findViewById(R.id.textIncome);
        TextView textBalanceMonth = (TextView) view.findViewById(R.id.textBalance);

        // Exact zero is written as "0.00" because the format pattern alone would print ".00".
        if (expense == 0) {
            textExpenseMonth.setText("0.00");
        } else {
            textExpenseMonth.setText(outputExpense);
        }

        if (income == 0) {
            textIncomeMonth.setText("0.00");
        } else {
            textIncomeMonth.setText(outputIncome);
        }

        if (balance == 0) {
            textBalanceMonth.setText("0.00");
        } else {
            textBalanceMonth.setText(outputBalance);
        }

        SimpleDateFormat sdf;
        // The "en" setting gives a short English month name such as "Mar"; any other value,
        // including an unset one, gives the bare month number such as "3" in the default locale.
        if(pref.getString("languange", "").equals("en")){
            sdf = new SimpleDateFormat("MMM", Locale.ENGLISH);
        } else {
            sdf = new SimpleDateFormat("M");
        }
        String strDate = sdf.format(new Date());

        TextView textview5 = (TextView) view.findViewById(R.id.textView5);
        TextView textview7 = (TextView) view.findViewById(R.id.textView7);
        TextView textview9 = (TextView) view.findViewById(R.id.textView9);
        // Each label is the month text, a space, the month string and a suffix resource (change,
        // expense or income).
        textview5.setText(strDate + " " + getResources().getString(R.string.month) + getResources().getString(R.string.change));
        textview9.setText(strDate + " " + getResources().getString(R.string.month) + getResources().getString(R.string.expense));
        textview7.setText(strDate + " " + getResources().getString(R.string.month) + getResources().getString(R.string.income));
    }

    public void layoutSetup() {
        TextView txt_accbookname = (TextView) view.findViewById(R.id.textView);

        bookCid = pref.getString("acc_book", "");
        // Column 2 of the first matching book row becomes the title, so a book with this cid must
        // exist locally; the cursor is closed once the name has been read.
        Cursor result = myDB.getBookByCid(bookCid);

        result.moveToNext();
        txt_accbookname.setText(result.getString(2));
        result.close();
        // The title and the change-book icon both open BookActivity.
        txt_accbookname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BookActivity.class);
                getActivity().startActivity(intent);
            }

        });

        ImageView calendar = (ImageView) view.findViewById(R.id.imageView4);
        ImageView chart = (ImageView) view.findViewById(R.id.imageView3);
        ImageView change_book = (ImageView) view.findViewById(R.id.imageView5);

        change_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), BookActivity.class);
                getActivity().startActivity(intent);
            }
        });

        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ViewCalendar.class);
                getActivity().startActivity(intent);
            }
        });

        chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), ViewChart.class);
                getActivity().startActivity(intent);
            }
        });

        ImageView others = (ImageView) view.findViewById(R.id.imageView14);
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherActivity.class);
                startActivity(intent);

            }
        });


    }


    //sync
    public void removeAllData(){
        //empty sqlite
        myDB.deleteAllBook();
        // Empties all three local tables together; getAllData calls this only after a "success"
        // response, so a failed sync leaves the old local data in place.
        myDB.deleteAllRecord();
        myDB.deleteAllCategory();
    }

    /**
     * When showAlert is true a modal progress dialog is shown, and the callbacks dismiss it; the
     * request sets isChinese to "true" only when the "languange" preference is "zh".
     */
    public void getAllData(Boolean showAlert) {

        if(showAlert){
            dialog = ProgressDialog.show(getContext(), "" + getString(R.string.syncing), "" + getString(R.string.donotclose), true);
        }

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data datafields = new Data();
        datafields.setUserID(pref.getString("user_id", ""));
        datafields.setIsChinese(pref.getString("languange", "").equals("zh")?"true":"false");

        ServerRequest request = new ServerRequest();
        request.setAction("getAllData");
        request.setData(datafields);

        RequestInterface server = retrofit.create(RequestInterface.class);


        Call<ServerResponse> call = server.call(request);
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                // Only a non-null body whose message is "success" replaces local data: the tables
                // are cleared first, then records, books and categories are inserted in that
                // order.
                if (resp != null && resp.getMessage().equals("success")) {
                    //clear data
                    removeAllData();

                    //insert current data
                    //insert record
                    if (resp.getRecords() != null) {
                        Record p;
                        for (int i = 0; i < resp.getRecords().length; i++) {
                            p = new Record();
                            // Server ids arrive as strings and are parsed to int for the local id,
                            // so a non-numeric id throws NumberFormatException.
                            p.setId(Integer.parseInt(resp.getRecords()[i].getRecord_id()));
                            p.setAccountbook(resp.getRecords()[i].getRecord_book());
                            // The owner is set to the logged-in user id from preferences, not to a
                            // value from the server record.
                            p.setUser(pref.getString("user_id", ""));
                            p.setRemark(resp.getRecords()[i].getRecord_remark());
                            p.setAmount(resp.getRecords()[i].getRecord_amount());
                            p.setAsset(resp.getRecords()[i].getRecord_asset());
                            p.setCategory(resp.getRecords()[i].getRecord_category());
                            p.setBudget(resp.getRecords()[i].getRecord_budget());
                            //datetime
                            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date parsed = null;
                            try {
                                parsed = sourceFormat.parse(resp.getRecords()[i].getRecord_createdAt());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Only the day is kept from a "yyyy-MM-dd HH:mm:ss" timestamp, so the
                            // time part is dropped; the stored yyyy-MM-dd value is what
                            // ListAdapter compares to group rows by day.
                            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
                            System.out.println("" + dateformat.format(parsed));
                            p.setCreatedAt(dateformat.format(parsed));
                            p.setRecordType("" + resp.getRecords()[i].getRecord_type());

                            // If inserting one record throws SQLiteException, the error is logged
                            // and the loop goes on to the next record, so one bad row does not
                            // stop the sync.
                            try {
                                myDB.addRecord(p);
                            }catch (SQLiteException e){
                                Log.d("#ERRORRR",""+e.getLocalizedMessage());}
                        }
                    }
// insert book
                    ArrayList<Books> bookslist = new ArrayList<>(Arrays.asList(resp.getBooks()));
                    Accountbook c;
                    for (int i = 0; i < bookslist.size(); i++) {
                        c = new Accountbook();
                        c.setId(Integer.parseInt(bookslist.get(i).getBook_id()));
                        // The server book id becomes both the numeric id and the string cid; cid
                        // is the value that "acc_book" and the record queries match.
                        c.setCid(bookslist.get(i).getBook_id());
                        c.setAccbookname(bookslist.get(i).getBook_name());
                        c.setAccbooktype(bookslist.get(i).getBook_type());
                        c.setCategory(bookslist.get(i).getBook_category());
                        c.setUser(bookslist.get(i).getBook_user());
                        Log.d("JSON_MSG2", "" + new Gson().toJson(c));

                        // Failed book inserts are logged and skipped, in the same way as records.
                        try {
                            myDB.addBook(c);
                        }catch (SQLiteException e){
                            Log.d("#ERRORRR",""+e.getLocalizedMessage());
                        }
                    }
// insert category
                    ArrayList<Categories> categorieslist = new ArrayList<>(Arrays.asList(resp.getCategories()));
                    Categories t;
                    for (int i = 0; i < categorieslist.size(); i++) {
                        t = new Categories();
                        t.setCategory_id(categorieslist.get(i).getCategory_id());
                        t.setCategory_name(categorieslist.get(i).getCategory_name());
                        t.setCategory_icon(categorieslist.get(i).getCategory_icon());
                        t.setCategory_color(categorieslist.get(i).getCategory_color());
                        t.setCategory_name_zh(categorieslist.get(i).getCategory_name_zh());
                        t.setCategory_type(categorieslist.get(i).getCategory_type());
                        t.setCategory_status(categorieslist.get(i).getCategory_status());
                        Log.d("JSON_MSG2", "" + new Gson().toJson(t));

                        try {
                            myDB.addCategory(t);
                        }catch (SQLiteException e){
                            Log.d("#ERRORRR",""+e.getLocalizedMessage());
                        }
                    }

                    pref.edit().putString("acc_book", bookslist.get(0).getBook_id());

                    if(showAlert){
                        dialog.dismiss();
                    }
                    // Redraws the list and totals from the newly inserted rows, using the bookCid
                    // read in layoutSetup.
                    listViewSetup();

                } else {
                    // A non-success reply shows the server's text field, and a null body shows
                    // systemError; local data is left as it was.
                    Toast.makeText(getContext(), "" + (resp == null ? getString(R.string.systemError) : resp.getText()), Toast.LENGTH_SHORT).show();
                    if(showAlert){
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Uses the context stored in onCreateView for the toast, then dismisses the dialog
                // if one was shown.
                Toast.makeText(context, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                if(showAlert){
                    dialog.dismiss();
                }
            }
        });
    }
}
