/*
 * Lets the user choose a start and an end date and returns them to the calling activity as
 * yyyy-MM-dd strings. A segmented control offers week, month and year presets, and each preset
 * moves both pickers to the first and last day of the current week, month or year. The month
 * preset is checked during creation, so the pickers open on the current month. The submit button
 * reads both pickers, pads month and day to two digits, puts the results under "day1" and "day2",
 * sets RESULT_OK and finishes.
 */
package xover.finncitiapp.PageChart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioGroup;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;

public class ViewDatePicker extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
        Context context;
        SharedPreferences pref;
        /**
         * The start-date picker; simpleDatePicker2 below holds the end date.
         */
        DatePicker simpleDatePicker;

        DatePicker simpleDatePicker2;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.view_datepicker);

            context = getApplicationContext();
            pref = PreferenceManager.getDefaultSharedPreferences(this);

            View decor = this.getWindow().getDecorView();
            this.getWindow().setStatusBarColor(Color.parseColor("#000000"));
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

            SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.segmented);
            segmented.setOnCheckedChangeListener(this);
            // The listener is set before this check, so checking button22 runs onCheckedChanged
            // once and the pickers open on the current month's first and last day.
            segmented.check(R.id.button22);

            simpleDatePicker = (DatePicker) findViewById(R.id.simpleDatePicker);
            simpleDatePicker2 = (DatePicker) findViewById(R.id.simpleDatePicker2);

            final Button button = (Button) findViewById(R.id.submitButton);

            // return the selected date range to the caller
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // DatePicker months are zero-based, hence the +1: a picker showing March
                    // reports 2, which becomes "3".
                    String day1 = "" + simpleDatePicker.getDayOfMonth();
                    String month = "" + (simpleDatePicker.getMonth() + 1);
                    String year = "" + simpleDatePicker.getYear();

                    String day2 = "" + simpleDatePicker2.getDayOfMonth();
                    String month2 = "" + (simpleDatePicker2.getMonth() + 1);
                    String year2 = "" + simpleDatePicker2.getYear();

                    SimpleDateFormat sdf = new SimpleDateFormat("M");
                    SimpleDateFormat format2 = new SimpleDateFormat("MM");
                    String formattedMonth = "";

                    SimpleDateFormat sdf2 = new SimpleDateFormat("d");
                    SimpleDateFormat format1 = new SimpleDateFormat("dd");
                    String formattedDay = "";

                    String formattedMonth2 = "";
                    String formattedDay2 = "";

                    // Parsing with pattern M or d and formatting with MM or dd pads to two digits:
                    // month "3" becomes "03", day "7" becomes "07", and "12" stays "12". If a
                    // parse fails, every value not yet formatted stays empty.
                    try {
                        Date m = sdf.parse(month);
                        formattedMonth = format2.format(m);
                        Date d = sdf2.parse(day1);
                        formattedDay = format1.format(d);

                        Date m2 = sdf.parse(month2);
                        formattedMonth2 = format2.format(m2);
                        Date d2 = sdf2.parse(day2);
                        formattedDay2 = format1.format(d2);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The year is not padded; with year Y, month 3 and day 7 the start reads
                    // Y-03-07, and the end date is built the same way from the second picker.
                    String sDate = year + "-" + formattedMonth + "-" + formattedDay;
                    String sDate2 = year2 + "-" + formattedMonth2 + "-" + formattedDay2;
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("day1", sDate);
                    returnIntent.putExtra("day2", sDate2);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
        }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The pickers are looked up again here because the first call comes from check() in
        // onCreate, before the fields are assigned.
        simpleDatePicker = (DatePicker) findViewById(R.id.simpleDatePicker);
        simpleDatePicker2 = (DatePicker) findViewById(R.id.simpleDatePicker2);

        Date date = new Date();
        // sdf4, sdf2 and sdf split a date into year, two-digit month and day so they can be parsed
        // back to ints; sdf3 only feeds the log lines.
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy");

        switch(checkedId) {
            case R.id.button21:
                // Get the first and last day of week
                Calendar calID2 = Calendar.getInstance();
                calID2.setTime(date);
                // SUNDAY and SATURDAY are both taken within the locale's current week. With Sunday
                // as the first day, a Wednesday yields the Sunday before and the Saturday after.
                calID2.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                Date sdID2 = calID2.getTime();

                Calendar calLD2 = Calendar.getInstance();
                calLD2.setTime(date);
                calLD2.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
                Date sdLD2 = calLD2.getTime();
                System.out.println("First : " + sdf3.format(sdID2));
                System.out.println("First : " + sdf3.format(sdLD2));

                // update date picker
                simpleDatePicker.updateDate(Integer.parseInt(sdf4.format(sdID2)), Integer.parseInt(sdf2.format(sdID2))-1, Integer.parseInt(sdf.format(sdID2)));
                // updateDate expects a zero-based month, so one is taken off the formatted month:
                // a month of 03 is passed as 2.
                simpleDatePicker2.updateDate(Integer.parseInt(sdf4.format(sdLD2)), Integer.parseInt(sdf2.format(sdLD2))-1, Integer.parseInt(sdf.format(sdLD2)));
                break;

            case R.id.button22:
                //Get the Last day of Month
                Calendar calLD = Calendar.getInstance();
                calLD.setTime(date);
                // Moving to the next month, setting day 1 and stepping back one day lands on this
                // month's last day, 28 to 31, with no table of month lengths. Day 1 is set after
                // the month is added, so clamping a day such as 31 has no effect on the result.
                calLD.add(Calendar.MONTH, 1);
                calLD.set(Calendar.DAY_OF_MONTH, 1);
                calLD.add(Calendar.DATE, -1);
                Date sdLD = calLD.getTime();

                //Get the Start day of Month
                Calendar calID = Calendar.getInstance();
                calID.setTime(date);
                // The start keeps the current time of day; only its year, month and day reach the
                // picker.
                calID.set(Calendar.DAY_OF_MONTH, 1);
                Date sdID = calID.getTime();

                System.out.println("Last Day of Month: " + sdf3.format(sdLD));
                System.out.println("Start Day of Month: " + sdf3.format(sdID));

                // update date picker
                simpleDatePicker.updateDate(Integer.parseInt(sdf4.format(sdID)), Integer.parseInt(sdf2.format(sdID))-1, Integer.parseInt(sdf.format(sdID)));
                simpleDatePicker2.updateDate(Integer.parseInt(sdf4.format(sdLD)), Integer.parseInt(sdf2.format(sdLD))-1, Integer.parseInt(sdf.format(sdLD)));
                break;

            case R.id.button23:
                // Get the first and last day of year
                Calendar calID3 = Calendar.getInstance();
                calID3.setTime(date);
                calID3.set(Calendar.DAY_OF_YEAR, 1);
                Date sdID3 = calID3.getTime();

                Calendar calLD3 = Calendar.getInstance();
                calLD3.setTime(date);
                // getActualMaximum gives 365 or 366 for the current year, so the end picker lands
                // on the year's last day.
                calLD3.set(Calendar.DAY_OF_YEAR, calLD3.getActualMaximum(Calendar.DAY_OF_YEAR));
                Date sdLD3 = calLD3.getTime();
                System.out.println("First : " + sdf3.format(sdID3));
                System.out.println("Last : " + sdf3.format(sdLD3));

                // update date picker
                simpleDatePicker.updateDate(Integer.parseInt(sdf4.format(sdID3)), Integer.parseInt(sdf2.format(sdID3))-1, Integer.parseInt(sdf.format(sdID3)));
                simpleDatePicker2.updateDate(Integer.parseInt(sdf4.format(sdLD3)), Integer.parseInt(sdf2.format(sdLD3))-1, Integer.parseInt(sdf.format(sdLD3)));
                break;
        }
    }

    /**
     * Closing here sets no result, so the caller receives RESULT_CANCELED and no dates.
     */
    public void clickBack(View view) {
        this.onBackPressed();
    }

    // Setting Language Localization
    @Override
    protected void attachBaseContext(Context newBase) {
        // The language preference is read from newBase because this activity's context is not
        // attached yet.
        String lang_pref = PreferenceManager.getDefaultSharedPreferences(newBase).getString("languange", "");

        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang_pref));
    }
}
