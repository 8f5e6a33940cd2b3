/*
 * Lists the records behind a chart selection, in one of two modes chosen by whether the starting
 * intent carries a "category" extra: a year and month, or a category over a date range. Both modes
 * take the book id from the "acc_book" preference and fill the one shared list view when the
 * screen opens. Two buttons then rebuild that list: one repeats the first query with the main row
 * layout, the other runs a second query and shows it with the calendar row layout.
 */
package xover.finncitiapp.PageChart;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.PageCalendar.CalendarListAdapter;
import xover.finncitiapp.R;
import xover.finncitiapp.TabDashboard.ListAdapter;
import xover.finncitiapp.model.DBHelper;

public class ViewChartDetail extends AppCompatActivity {
    /**
     * The click listeners read these fields when clicked, not when created: year and month are set
     * only in the month mode, date1, date2 and category only in the category mode, and bookCid in
     * both.
     */
    String date1, date2, category, year, month, bookCid;
    /**
     * Holds the activity itself so the anonymous click listeners can pass it to the adapters,
     * since inside a listener this names the listener.
     */
    Context context;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_chart_detail);

        context = this;
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        View decor = this.getWindow().getDecorView();
        this.getWindow().setStatusBarColor(Color.parseColor("#000000"));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        final DBHelper myDB = new DBHelper(this);
        final TextView textMonth = (TextView) findViewById(R.id.title);
        final TextView textCategory = (TextView) findViewById(R.id.title2);
        final TextView textDate = (TextView) findViewById(R.id.title3);

        final Button m_listButton = (Button) findViewById(R.id.button4);
        final Button m_barButton = (Button) findViewById(R.id.button5);
        // Every query below is filtered by this book id; with no saved book the empty string is
        // passed.
        bookCid = pref.getString("acc_book", "");

        // A missing "category" extra selects the month mode; any value, even an empty string,
        // selects the category mode.
        if (getIntent().getStringExtra("category") == null) {
            year = getIntent().getStringExtra("year");
            month = getIntent().getStringExtra("month");

            textMonth.setText(year + "-" + month);


        /*
         * List Record Data
         */
            ArrayList mRecord = new ArrayList<>(myDB.getAllRecordListByMonth(year, month, bookCid));
            ListAdapter recordAdapter = new ListAdapter(this, R.layout.listview_custom_main, mRecord);

            ListView recordView = (ListView) findViewById(R.id.listView);
            recordView.setAdapter(recordAdapter);

            // Rebuilds the list from the same month query with the main row layout, which switches
            // the view back after the other button was used.
            m_listButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ArrayList newRecordList2 = new ArrayList<>(myDB.getAllRecordListByMonth(year, month, bookCid));
                    ListAdapter recordAdapter2 = new ListAdapter(context, R.layout.listview_custom_main, newRecordList2);
                    ListView recordView2 = (ListView) findViewById(R.id.listView);
                    recordView2.setAdapter(recordAdapter2);
                    recordAdapter2.notifyDataSetChanged();
                }
            });

            // Replaces the adapter with one built on a second month query and the calendar row
            // layout; both buttons share the list view, so they toggle what it shows.
            m_barButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ArrayList newRecordList3 = new ArrayList<>(myDB.getAllRecordListByAmount(year, month, bookCid));
                    CalendarListAdapter recordAdapter3 = new CalendarListAdapter(context, R.layout.listview_calendar, newRecordList3);
                    ListView recordView3 = (ListView) findViewById(R.id.listView);
                    recordView3.setAdapter(recordAdapter3);
                    recordAdapter3.notifyDataSetChanged();
                }
            });
        } else {
            RelativeLayout pieHeader = (RelativeLayout) findViewById(R.id.pieHeader);
            RelativeLayout lineHeader = (RelativeLayout) findViewById(R.id.lineHeader);
            // The category mode shows the pie header in place of the line header.
            pieHeader.setVisibility(View.VISIBLE);
            lineHeader.setVisibility(View.GONE);

            date1 = getIntent().getStringExtra("date1");
            date2 = getIntent().getStringExtra("date2");
            category = getIntent().getStringExtra("category");

            textDate.setText(date1 + "-" + date2);
            // The category id is expected to match a row; the title shows column index 4 of the
            // first row, and the cursor is closed right after.
            Cursor data2 = myDB.getCategoryById(category);
            data2.moveToNext();
            textCategory.setText(data2.getString(4));
            data2.close();


        /*
         * List Record Data
         */
            ArrayList mRecord = new ArrayList<>(myDB.getAllRecordByCategory(date1, date2, category, bookCid));
            ListAdapter recordAdapter = new ListAdapter(this, R.layout.listview_custom_main, mRecord);

            ListView recordView = (ListView) findViewById(R.id.listView);
            recordView.setAdapter(recordAdapter);

            m_listButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ArrayList newRecordList2 = new ArrayList<>(myDB.getAllRecordByCategory(date1, date2, category, bookCid));
                    ListAdapter recordAdapter2 = new ListAdapter(context, R.layout.listview_custom_main, newRecordList2);
                    ListView recordView2 = (ListView) findViewById(R.id.listView);
                    recordView2.setAdapter(recordAdapter2);
                    recordAdapter2.notifyDataSetChanged();
                }
            });

            m_barButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The same toggle as in the month mode, with the date range and category
                    // passed to the second query.
                    ArrayList newRecordList3 = new ArrayList<>(myDB.getAllRecordByCategoryAmount(date1, date2, category, bookCid));
                    CalendarListAdapter recordAdapter3 = new CalendarListAdapter(context, R.layout.listview_calendar, newRecordList3);
                    ListView recordView3 = (ListView) findViewById(R.id.listView);
                    recordView3.setAdapter(recordAdapter3);
                    recordAdapter3.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen can set the "refresh_content" flag, and if it is true when this screen
        // resumes, the screen closes itself; the flag is only read here, not cleared.
        boolean refresh = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("refresh_content", false);

        if (refresh) {
            onBackPressed();
        }
    }

    public void clickBack(View view) { this.onBackPressed(); }

    // Setting Language Localization
    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences are read from newBase because the activity's own context is not attached
        // yet; the saved language tag wraps the base context before any resources load.
        String lang_pref = PreferenceManager.getDefaultSharedPreferences(newBase).getString("languange", "");

        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang_pref));
    }
}
