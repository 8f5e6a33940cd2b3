/*
 * Shows a week or month calendar above a list of the selected day's records for the current
 * account book, whose id comes from the acc_book preference. selectToday loads today's records on
 * start and when the today button is pressed. Picking another day runs onDateSelected, which
 * queries DBHelper by zero-padded year, month and day strings and sets a new CalendarListAdapter
 * on the list. A background RecordDaysLoader collects the creation day of every record in the book
 * and adds an EventDecorator that dots those days in blue. The languange preference chooses both
 * the weekday labels and the locale of the wrapped context.
 */
package xover.finncitiapp.PageCalendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;

public class ViewCalendar extends AppCompatActivity implements OnDateSelectedListener, OnMonthChangedListener {

    private ArrayList<Record> recordList;
    private MaterialCalendarView mCalendarView;
    private TextView date;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Calendar.MONTH counts from 0, so March gives 2 and currMonth 3. The title set from it is not
     * zero-padded, while onMonthChanged writes MM and would show 03.
     */
    private int currMonth = calendar.get(Calendar.MONTH) + 1;
    private Calendar today;
    private ListView listView;
    private String selectedDate;
    private String selectedMonth;
    private String selectedYear;
    private CalendarListAdapter adapter;
    /**
     * Holds the display mode as the text Week or Month, matching the WEEKS mode set in onCreate;
     * the swipeUp handler reads it to toggle.
     */
    private String calendarMode = "Week";
    private DBHelper myDB;
    private SharedPreferences pref;
    private String bookCid;

    public void clickBack(View button){
        // Goes through the normal back handling, which leaves this screen.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_calendar);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        View mDecorView = ViewCalendar.this.getWindow().getDecorView();
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        mCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        // Only the value en gives English initials. Any other value, including the empty default,
        // gives the Chinese weekday labels.
        if(pref.getString("languange", "").equals("en")){
            mCalendarView.setWeekDayLabels(new String[] {"S", "M", "T", "W", "T", "F", "S"});
        }else{
            mCalendarView.setWeekDayLabels(new String[] {"日", "一", "二", "三", "四", "五", "六"});
        }

        today = Calendar.getInstance();
        int month = today.get(Calendar.MONTH);
        int year = today.get(Calendar.YEAR);

        mCalendarView.state().edit()
                .setCalendarDisplayMode(CalendarMode.WEEKS)
                .commit();
        mCalendarView.setTopbarVisible(false);

        mCalendarView.setOnDateChangedListener(this);
        mCalendarView.setOnMonthChangedListener(this);
        date = (TextView) findViewById(R.id.dateTitle);
        date.setText(year+"-"+currMonth);
        // This only highlights today; today's records are loaded by selectToday further down.
        mCalendarView.setDateSelected(today, true);

        findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any selection, reselects today and scrolls the calendar back to it, then
                // reloads today's records through selectToday.
                mCalendarView.clearSelection();
                mCalendarView.setDateSelected(today, true);
                mCalendarView.setCurrentDate(today);
                selectToday();
            }
        });

        final ImageView arrow = (ImageView) findViewById(R.id.imageView10);
        findViewById(R.id.swipeUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Month mode switches back to weeks with the arrow at 0 degrees; week mode opens
                // the full month with the arrow turned 180 degrees.
                if(calendarMode.equals("Month")) {
                    mCalendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.WEEKS)
                            .commit();
                    calendarMode = "Week";
                    arrow.setRotation(0);
                } else {
                    mCalendarView.state().edit()
                            .setCalendarDisplayMode(CalendarMode.MONTHS)
                            .commit();
                    calendarMode = "Month";
                    arrow.setRotation(180);
                }
            }
        });

        // The database and book id must be set before selectToday, which queries records for that
        // book.
        myDB = new DBHelper(this);
        bookCid = pref.getString("acc_book", "");
        selectToday();

        // It runs on its own single-thread executor, so it does not queue behind other AsyncTasks.
        // The executor is shut down once the task is handed over, so its thread ends with it.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new RecordDaysLoader().executeOnExecutor(executor);
        executor.shutdown();
    }

    public void selectToday(){
        // DateFormat pads month and day, so the query gets strings such as 03 and 07 rather than 3
        // and 7.
        String year = (String) DateFormat.format("yyyy", today);
        String month = (String) DateFormat.format("MM", today);
        String date = (String) DateFormat.format("dd", today);

        selectedDate = date;
        selectedMonth = month;
        selectedYear = year;

        recordList = new ArrayList<Record>(myDB.getAllRecordByDate(selectedYear, selectedMonth, selectedDate, bookCid));

        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        // When nothing is found, the empty view is shown and the previous day's rows are cleared.
        if(recordList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.clear();
            }
        } else {
            emptyView.setVisibility(View.GONE);
            // adapter and listView are assigned only when records exist. After an empty first
            // load, adapter stays null, and the null checks elsewhere handle that.
            adapter = new CalendarListAdapter(ViewCalendar.this, R.layout.listview_calendar, recordList);
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);

        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        Log.d("SELECTED DATE", date.getDate()+"");

        String year = (String) DateFormat.format("yyyy", date.getDate());
        String month = (String) DateFormat.format("MM", date.getDate());
        String day = (String) DateFormat.format("dd", date.getDate());

        selectedDate = day;
        selectedMonth = month;
        selectedYear = year;

        recordList.clear();
        // the old list may still back the current adapter, so tell the list view it changed
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        recordList = new ArrayList<Record>(myDB.getAllRecordByDate(selectedYear, selectedMonth, selectedDate, bookCid));

        RelativeLayout emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        // No adapter call is needed when the day is empty, because clearing the old list above
        // already emptied the rows it backed.
        if(recordList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            adapter = new CalendarListAdapter(this, R.layout.listview_calendar, recordList);
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        this.date = (TextView) findViewById(R.id.dateTitle);
        // The title shows the visible month as the year and the zero-padded month joined by a
        // hyphen.
        this.date.setText((String) DateFormat.format("yyyy", date.getDate())+"-"+(String) DateFormat.format("MM", date.getDate()));
    }

    private class RecordDaysLoader extends AsyncTask<Void, Void, List<CalendarDay>> {

        @Override
        protected List<CalendarDay> doInBackground(@NonNull Void... voids) {
            try {
                // Waits two seconds before reading the database; an interruption is logged and
                // loading carries on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Only the leading year-month-day part is read. parse(String) ignores text after it,
            // so a created value with a trailing time still yields its day.
            SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            ArrayList<Record> r = new ArrayList<Record>(myDB.getAllRecordListByBook(bookCid));
            ArrayList<CalendarDay> dates = new ArrayList<>();

            for (int i = 0; i < r.size(); i++) {

                CalendarDay day = null;

                try {
                    // A value that does not parse leaves day null, and that null is still added to
                    // the list. This includes a null createdAt, which the concatenation turns into
                    // the text null.
                    day = CalendarDay.from(format.parse(r.get(i).getCreatedAt()+""));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                dates.add(day);

            }

            return dates;
        }

        @Override
        protected void onPostExecute(@NonNull List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            // Skips the decorator when the activity is already closing, since the task may finish
            // after the user has left.
            if (isFinishing()) {
                return;
            }

            // One decorator covers every loaded day, and its set merges repeated days.
            mCalendarView.addDecorator(new EventDecorator(Color.BLUE, calendarDays));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // If the refresh_content flag is set, this screen closes itself when resumed; the flag is
        // not cleared here.
        if(pref.getBoolean("refresh_content", false)) {
            onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity has no base context yet at this point, so the language is read through
        // newBase and the wrapped context is passed to super.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = sharedPref.getString("languange", "");
        Context context = MyContextWrapper.wrap(newBase, lang);
        super.attachBaseContext(context);
    }
}
