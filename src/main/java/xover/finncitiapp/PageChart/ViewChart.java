/*
 * Shows two views of the stored records, switched by a segmented control: a line chart and month
 * list of one year's monthly income, expense and balance, and a pie chart and category list of
 * per-category totals over a date range. All figures come from DBHelper queries filtered by the
 * "acc_book" preference. lineChartSetup, with setData, rebuilds the line view for selectedYear.
 * pieChartSetup and the two addDataSet methods rebuild the pie view for date1..date2, which
 * defaults to the current month and is replaced by the range ViewDatePicker returns. Each builder
 * leaves index-aligned row arrays in fields, which CustomAdapter and CustomAdapter2 read by row
 * position.
 */
package xover.finncitiapp.PageChart;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.Other.MyValueFormatter;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;

/**
 * An activity that also handles the segmented control through onCheckedChanged; its fields hold
 * the state shared by the chart builders, the two list adapters and the picker callbacks.
 */
public class ViewChart extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Line chart view, looked up again on every lineChartSetup call; setData writes into it, so it
     * must be assigned before setData runs.
     */
    private LineChart mChart;
    /**
     * Formats the totals and the pie centre text with grouping and two decimals, e.g. 1234.5 gives
     * "1,234.50"; the # before the point means a value under 1 has no leading digit, so 0.5 gives
     * ".50".
     */
    private DecimalFormat dcf = new DecimalFormat("#,###.00");
    /**
     * datePickerBtn is also looked up and relabelled by each addDataSet method, so its label shows
     * the range the pie was last built from.
     */
    private Button datePickerBtn, yearPickerBtn;
    private PieChart pieChart;
    private DatePickerDialog.OnDateSetListener mODSL;
    private DatePickerDialog.OnDateSetListener mODSL2;
    /**
     * The Calendar is read only while the fields below are initialised, so the current month and
     * year stay fixed for the life of the activity.
     */
    private Calendar cal =  Calendar.getInstance();
    /**
     * Days in the month of a fresh Calendar, that is the current month; used as the last day of
     * the default pie range, e.g. 30 for a 30-day month.
     */
    private int maxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    /**
     * Calendar.MONTH is zero-based, so one is added to get 1 to 12, which the addDataSet methods
     * zero-pad to two digits.
     */
    private int currentMonth = cal.get(Calendar.MONTH)+1;
    private int currentYear = cal.get(Calendar.YEAR);
    /**
     * date1 and date2 are the pie's active range, shared with CustomAdapter2 for record counts and
     * detail intents; newdate1 and newdate2 hold the last range returned by ViewDatePicker.
     */
    private String date1, date2, newdate1, newdate2;
    /**
     * True after a confirmed pick, which makes the addDataSet methods use newdate1 and newdate2
     * instead of the current month; a cancelled pick sets it back to false.
     */
    private boolean dateChanged;
    /**
     * pieType holds which pie is shown and is matched by string in the slice listener and in
     * CustomAdapter2; bookCid is the account book id stored by lineChartSetup and used by
     * CustomAdapter2's record queries.
     */
    private String pieType, bookCid;

    /**
     * Year shown on the line chart, kept as a string because it goes straight into the DB queries
     * and the detail intent; yearPicker parses it back to an int.
     */
    private String selectedYear;
    int thisYear = cal.get(Calendar.YEAR);

    private int[] geticonI = {};
    private int[] geticonE = {};
    /**
     * itemX, strItemYt and strItemYPercent are the rows of the visible pie, index-aligned with
     * each other and with the matching category lists; each addDataSet call replaces them with
     * arrays of the new size, which sets CustomAdapter2's row count.
     */
    private String[] itemX = {};
    private String[] strItemYt = {};
    private String[] strItemYPercent = {};
    /**
     * Per-month rows for CustomAdapter, rebuilt on every lineChartSetup; only months with a
     * positive income or expense get a row.
     */
    private String[] itemMonth = {};
    private String[] itemIncome = {};
    private String[] itemExpense = {};
    private String[] itemBalance = {};
    /**
     * Created in a field initialiser with the activity as its context, before onCreate runs.
     */
    private DBHelper myDB = new DBHelper(this);

    /**
     * Five parallel lists per pie type, where one index means one category in each. The addDataSet
     * methods only append, so clearArray must empty them before a rebuild or the rows would
     * repeat.
     */
    ArrayList<Double> categoryAmountExpense = new ArrayList<>();
    ArrayList<String> categoryNameExpense = new ArrayList<>();
    ArrayList<String> colorListExpense = new ArrayList<>();
    ArrayList<String> iconListExpense = new ArrayList<>();
    ArrayList<String> categoryIdExpense = new ArrayList<>();
    /**
     * Full expense category list, rebuilt from the DB on every addDataSetExpense call.
     */
    ArrayList<Categories> categoryListExpense;

    /**
     * Income counterpart of the expense lists above, filled by addDataSetIncome and read by
     * CustomAdapter2 while the income pie is shown.
     */
    ArrayList<Double> categoryAmountIncome = new ArrayList<>();
    ArrayList<String> categoryNameIncome = new ArrayList<>();
    ArrayList<String> colorListIncome = new ArrayList<>();
    ArrayList<String> iconListIncome = new ArrayList<>();
    ArrayList<String> categoryIdIncome = new ArrayList<>();
    ArrayList<Categories> categoryListIncome;

    /**
     * Colour resources indexed by a category's stored colour code, so codes 0 to 7 map to
     * category1 to category8.
     */
    int[] colorArray = { R.color.category1, R.color.category2, R.color.category3,
            R.color.category4, R.color.category5, R.color.category6, R.color.category7,
            R.color.category8 };

    /**
     * Builds the line chart for the current year and the expense pie for the current month, then
     * wires the view switcher and both picker buttons. lineChartSetup runs first, so bookCid is
     * already set when CustomAdapter2 queries records.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_chart);

        View decorView = getWindow().getDecorView();
        // Forces a black status bar; SYSTEM_UI_FLAG_VISIBLE clears any other system UI flags, so
        // the bars stay shown.
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // The line chart starts on the current year.
        selectedYear =  thisYear+"" ;

        //LineChart------------------------------------------------------

        lineChartSetup();
        // dateChanged starts false, so this first build uses the current month as its range.
        pieChartSetup();

        SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
        segmentedGroup.setOnCheckedChangeListener(this);
        // The listener is set before check(), so checking button22 runs onCheckedChanged and the
        // line view is the one shown first.
        segmentedGroup.check(R.id.button22);



        //set date value--------------------------------------------


        yearPickerBtn = (Button) findViewById(R.id.yearPicker);
        // Opens the year chooser; only its confirm button rebuilds the line chart.
        yearPickerBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                yearPicker();
            }
        });

        // Label is the year followed by a localised suffix string; yearPicker rewrites it after
        // each confirmed choice.
        yearPickerBtn.setText(selectedYear+getString(R.string.year));

        datePickerBtn = (Button) findViewById(R.id.datePicker);
        // Launches ViewDatePicker; the chosen range comes back through onActivityResult with
        // request code 1.
        datePickerBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                datePicker();

            }
        });

    }// end of onCreate

    public void datePicker() {

        // Request code 1 is the only code onActivityResult handles.
        startActivityForResult(new Intent(this, ViewDatePicker.class),1);
    }

    /**
     * On a confirmed pick, stores the returned "day1" and "day2" extras as the new range, clears
     * the pie lists and rebuilds the pie, which resets to the expense view. A cancel only clears
     * dateChanged, so the chart stays as it is and the next rebuild falls back to the current
     * month.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent){
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                dateChanged=true;
                String day1 = intent.getStringExtra("day1");
                String day2 = intent.getStringExtra("day2");
                System.out.println("values : "+ day1 + day2);
                newdate1 = day1;
                newdate2 = day2;

                // clearArray runs first because the addDataSet methods append to the category
                // lists.
                clearArray();
                pieChartSetup();

            }
            if (resultCode==RESULT_CANCELED){
                dateChanged=false;
            }
        }

    }

    /**
     * Shows a year chooser bounded to 1990 to 2050 and starting at selectedYear. Confirm stores
     * the year, rebuilds the line chart and relabels the button; cancel leaves everything as it
     * was.
     */
    public void yearPicker(){

        RelativeLayout layout = new RelativeLayout(this);
        // Declared final so the confirm listener can read the chosen value.
        final NumberPicker aNumberPicker = new NumberPicker(this);
        aNumberPicker.setMaxValue(2050);
        aNumberPicker.setMinValue(1990);
        aNumberPicker.setValue(Integer.parseInt(selectedYear));
        aNumberPicker.setWrapSelectorWheel(false);
        RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(50,50);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout.setLayoutParams(numPickerParams);
        layout.addView(aNumberPicker,relativeParams);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        String clickTitle = getString(R.string.chooseYear);
        alertDialogBuilder.setTitle(clickTitle);

        alertDialogBuilder.setView(layout);

        // setCancelable(false) stops back presses and outside taps from dismissing it, so it
        // closes only through one of the two buttons.
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(""+getString(R.string.btn_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.e("", "New Quantity Value : " + aNumberPicker.getValue());
                                // selectedYear must be set before lineChartSetup, which reads it
                                // for every monthly query.
                                selectedYear=""+aNumberPicker.getValue();
                                lineChartSetup();
                                yearPickerBtn.setText(selectedYear+getString(R.string.year));
                            }
                        })
                .setNegativeButton(""+getString(R.string.btn_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * button21 shows the pie view and button22 the line view; each hides the other with GONE so it
     * takes no space. Any other id changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FrameLayout linechartlayout = (FrameLayout)findViewById(R.id.LineView);
        FrameLayout piechartlayout = (FrameLayout)findViewById(R.id.PieView);

        switch (checkedId) {
            case R.id.button21:

                piechartlayout.setVisibility(View.VISIBLE);
                linechartlayout.setVisibility(View.GONE);



                break;
            case R.id.button22:

                piechartlayout.setVisibility(View.GONE);
                linechartlayout.setVisibility(View.VISIBLE);


                break;
        }

    }

    /**
     * Empties both pie types' category lists so the next addDataSet call starts from zero rows.
     * The row arrays are left alone, because the addDataSet methods replace them.
     */
    public void clearArray(){
        //clear categories value before the pie chart is reloaded
        if(categoryListExpense!=null){
            // categoryListExpense stays null until addDataSetExpense first runs, hence the null
            // check.
            categoryListExpense.clear();
        }

        categoryNameExpense.clear();
        categoryAmountExpense.clear();
        colorListExpense.clear();
        iconListExpense.clear();
        categoryIdExpense.clear();

        if(categoryListIncome!=null){
            categoryListIncome.clear();
        }

        categoryAmountIncome.clear();
        categoryNameIncome.clear();
        colorListIncome.clear();
        iconListIncome.clear();
        categoryIdIncome.clear();

    }

    /**
     * Rebuilds the line chart and the month list for selectedYear. setData plots all twelve
     * months, then the loop below queries the DB again to fill the list rows and totals and to
     * size the Y axis.
     */
    public void lineChartSetup(){
        //LineChart------------------------------------------------------
        mChart = (LineChart) findViewById(R.id.idLineChart);

        setData(40, 60);
        // Animates the lines drawing in along X over 1000 ms.
        mChart.animateX(1000);
        mChart.setBackgroundColor(Color.WHITE);

        mChart.getLegend().setEnabled(false); //color rect and desc
        mChart.getDescription().setEnabled(false); //desc

        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        // X runs 0 to 11, one index per month, with granularity 1 so labels fall only on whole
        // indices, which IndexAxisValueFormatter maps to the month names below.
        xAxis.setAxisMaximum(11f);
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false); //right 2 sides

        final String[] monthsEn= {"JAN", "FEB", "MAR", "APR", "MAY", "JUNE",
                "JULY", "AUG", "SEP", "OCT", "NOV", "DEC"};

        final String[] monthsZh= {"1月", "2月", "3月", "4月", "5月", "6月",
                "7月", "8月", "9月", "10月", "11月", "12月"};

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        // Same "languange" key that attachBaseContext reads; only "en" selects the English labels,
        // and any other value, including the empty default, gives the other set.
        String language= sharedPref.getString("languange", "");
        if(language.equals("en")) {
            xAxis.setValueFormatter(new IndexAxisValueFormatter(monthsEn));
        } else {
            xAxis.setValueFormatter(new IndexAxisValueFormatter(monthsZh));
        }
        // Asks for 11 labels without forcing the count, so the chart may draw fewer to fit the
        // width.
        xAxis.setLabelCount(11,false);

        //data listview

        ListView list = (ListView) findViewById(R.id.listView);
        list.setAdapter(new ViewChart.CustomAdapter());

        // The adapter is attached before the row arrays are rebuilt; notifyDataSetChanged after
        // the loop makes it redraw with the new rows.
        final ArrayList<String> month = new ArrayList<String>();
        final ArrayList<String> income = new ArrayList<String>();
        final ArrayList<String> expense = new ArrayList<String>();
        final ArrayList<String> balance = new ArrayList<String>();

        // incr is the month number 1 to 12, zero-padded for the queries, e.g. 3 becomes "03" and
        // 11 stays "11".
        int incr =1;
        for (int i = 0 ; i < 12 ; i++){
            String currentMonth;

            if (incr < 10){
                currentMonth = "0"+incr;
            } else {
                currentMonth = Integer.toString(incr);
            }

            // Sets the shared bookCid field on each pass; CustomAdapter2 later uses it for its
            // record-count queries.
            bookCid = sharedPref.getString("acc_book", "");

            double sumExpenses = myDB.getMonthlyExpense(selectedYear, currentMonth, bookCid);
            double sumIncome = myDB.getMonthlyIncome(selectedYear, currentMonth, bookCid);

            // Amounts are stored as two-decimal strings with a '.' in any locale. The totals below
            // are summed from these rounded strings, not from the raw doubles.
            String strFormatExpense = String.format(Locale.US, "%.2f",sumExpenses);
            String strFormatIncome = String.format(Locale.US, "%.2f",sumIncome);
            String sumBalance = String.format(Locale.US, "%.2f",sumIncome - sumExpenses);

            // Only months with income or expense above zero become rows, so all-zero months are
            // left out of the list even though setData still plots them.
            if(sumExpenses>0||sumIncome>0){
                month.add(Integer.toString(incr));
                income.add(strFormatIncome);
                expense.add(strFormatExpense);
                balance.add(sumBalance);
            }

            incr+=1;

        }

        // full empty :show 0.00
        if (balance.isEmpty()){
            // The placeholder row uses month "0", which CustomAdapter shows as is and passes on as
            // "00" when clicked.
            month.add("0");
            income.add("0.00");
            expense.add("0.00");
            balance.add("0.00");
        }

        // Arrays are sized to the filtered row count, which is at least one because of the
        // placeholder row.
        this.itemMonth = new String[month.size()];
        this.itemIncome = new String[income.size()];
        this.itemExpense = new String[expense.size()];
        this.itemBalance = new String[balance.size()];

        // Whole-number copies of each row's income and expense, used only to find the axis
        // maximum.
        int maxValueI[] = new int[month.size()];
        int maxValueE[] = new int[month.size()];

        double sumAllIncome=0;
        double sumAllExpense=0;
        double sumAllBalance=0;
        // Starts at 0, so only a negative month can lower it.
        double minBalance=0;

        int axisMax=0;

        for (int i = 0 ; i < month.size() ; i++){
            this.itemMonth[i] = month.get(i);
            this.itemIncome[i] = income.get(i);
            this.itemExpense[i] = expense.get(i);
            this.itemBalance[i] = balance.get(i);

            // For example, months of 10.004 and 20.004 are stored as "10.00" and "20.00" and add
            // up to 30.00.
            sumAllIncome += Double.parseDouble(this.itemIncome[i]);
            sumAllExpense += Double.parseDouble(this.itemExpense[i]);
            sumAllBalance += Double.parseDouble(this.itemBalance[i]);
            minBalance = Math.min(minBalance, Double.parseDouble(this.itemBalance[i]));

            // Values are rounded to whole numbers with %.0f and then parsed back, only to find the
            // axis maximum. A month where income equals expense raises axisMax by its income.
            String maxIStr = String.format(Locale.US, "%.0f",Double.parseDouble(itemIncome[i]));
            String maxEStr = String.format(Locale.US, "%.0f",Double.parseDouble(itemExpense[i]));

            maxValueI[i] = Integer.parseInt(maxIStr);
            maxValueE[i] = Integer.parseInt(maxEStr);

            // axisMax ends as the largest rounded income or expense over all rows; e.g. rows with
            // income 1200, expense 800 and then income 500, expense 1500 give 1200 and then 1500.
            if(maxValueI[i]>axisMax && maxValueI[i] >= maxValueE[i]){
                axisMax = maxValueI[i];
            } else if (maxValueE[i]>axisMax && maxValueE[i]>maxValueI[i]){
                axisMax = maxValueE[i];
            }
            Log.d("SEE","Max: "+axisMax);
            Log.d("SEE","Income: "+maxValueI[i]);
            Log.d("SEE","Expense: "+maxValueE[i]);

        }
        ((ViewChart.CustomAdapter) list.getAdapter()).notifyDataSetChanged();

        // 2000 of headroom is added above the largest value, so 1500 becomes an axis top of 3500.
        axisMax = axisMax+2000;
        leftAxis.setAxisMaximum(axisMax);

        ((TextView)findViewById(R.id.idsumIncome)).setText(dcf.format(sumAllIncome));
        ((TextView)findViewById(R.id.idsumExpense)).setText(dcf.format(sumAllExpense));
        ((TextView)findViewById(R.id.idsumBalance)).setText(dcf.format(sumAllBalance));

        if(sumAllBalance<0 || minBalance<0){
            // A negative yearly balance or month sets the axis floor to twice the lower of the two,
            // so the balance line has room below zero. For example, -1500 gives -3000. With no
            // negative total or month the floor stays at 0.
            double axisMinD = Math.min(sumAllBalance, minBalance) * 2;
            // axisMinD is a primitive, so it is boxed here and convertToFloat never sees null.
            float axisMin = convertToFloat(axisMinD);
            leftAxis.setAxisMinimum(axisMin);
        } else {
            // Resets the floor to 0, replacing a negative floor left from a previously shown year.
            leftAxis.setAxisMinimum(0f);
        }

    }//end line chart

    /**
     * Returns null for null input and otherwise the value narrowed to float, which can lose
     * precision on large amounts.
     */
    public static Float convertToFloat(Double doubleValue) {

        if(doubleValue == null){
            return  null;
        }

        return doubleValue.floatValue();

    }

    /**
     * Plots three lines for selectedYear: income, expense and balance as income minus expense, one
     * entry per month at X index 0 to 11; months with no records plot at 0.
     */
    private void setData(final int count, int range) {


        ArrayList<Entry> values1 = new ArrayList<>();
        ArrayList<Entry> values2 = new ArrayList<>();
        ArrayList<Entry> values3 = new ArrayList<>();

        int incr =1;
        for (int i = 0 ; i < 12 ; i++){

            float floatIndex = i;
            String currentMonth;

            if (incr < 10){
                currentMonth = "0"+incr;
            } else {
                currentMonth = Integer.toString(incr);
            }

            SharedPreferences sharedPref = PreferenceManager
                    .getDefaultSharedPreferences(this);
            // Same "acc_book" preference that lineChartSetup stores in bookCid, read again on
            // every month.
            String accBook = sharedPref.getString("acc_book", "");

            double sumExpenses = myDB.getMonthlyExpense(selectedYear, currentMonth, accBook);
            double sumIncome = myDB.getMonthlyIncome(selectedYear, currentMonth, accBook);

            String strFormatExpense = String.format(Locale.US, "%.2f",sumExpenses);
            String strFormatIncome = String.format(Locale.US, "%.2f",sumIncome);


            String sumBalance = String.format(Locale.US, "%.2f",sumIncome - sumExpenses);

            // Each Y value is parsed back from its two-decimal string, so points are rounded to
            // cents, e.g. 12.346 plots as 12.35.
            values1.add(new Entry(floatIndex, Float.parseFloat(strFormatIncome)));
            values2.add(new Entry(floatIndex, Float.parseFloat(strFormatExpense)));
            values3.add(new Entry(floatIndex, Float.parseFloat(sumBalance)));

            incr+=1;

        }

        // Income line in toolbarTextColor, with circle fill and hole in the same colour.
        LineDataSet set1 = new LineDataSet(values1, "Data Set1");

        set1.setColor(getResources().getColor(R.color.toolbarTextColor));
        set1.setDrawCircles(true); //circle
        set1.setLineWidth(3f);

        set1.setDrawValues(false); //number

        set1.setCircleColors(new int[] {getResources().getColor(R.color.toolbarTextColor)});
        set1.setCircleColorHole(getResources().getColor(R.color.toolbarTextColor));

        // Expense line in lightBlue.
        LineDataSet set2 = new LineDataSet(values2, "Data Set2");
        set2.setColor(getResources().getColor(R.color.lightBlue));
        set2.setDrawCircles(true); //circle
        set2.setLineWidth(3f);

        set2.setCircleColors(new int[] {getResources().getColor(R.color.lightBlue)});
        set2.setCircleColorHole(getResources().getColor(R.color.lightBlue));
        // Balance line in yellow.
        LineDataSet set3 = new LineDataSet(values3, "Data Set3");
        set3.setColor(getResources().getColor(R.color.yellow));
        set3.setDrawCircles(true); //circle
        set3.setLineWidth(3f);

        set3.setCircleColors(new int[] {getResources().getColor(R.color.yellow)});
        set3.setCircleColorHole(getResources().getColor(R.color.yellow));

        LineData data = new LineData(set1,set2,set3);
        data.setValueTextSize(9f);
        // setDrawValues(false) on the LineData applies to every set, which covers set2 and set3;
        // they do not turn values off themselves.
        data.setDrawValues(false);

        mChart.setData(data);
    }// end setData lineChart

    /**
     * Resets pieType to the expense marker, configures the pie, attaches a fresh CustomAdapter2
     * and loads the expense data for the active range. Each call, including the one after a date
     * pick, lands on the expense view.
     */
    public void pieChartSetup() {
    //PieChart

        pieType = "支出"; //default to expense page

        pieChart = (PieChart) findViewById(R.id.idPieChart);
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(55f);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterTextSize(10);
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setEntryLabelColor(Color.BLACK);
        // Percent mode makes slice values show each slice's share; the empty-data branches turn it
        // off again.
        pieChart.setUsePercentValues(true);
        pieChart.animateXY(700,700);
        pieChart.setTouchEnabled(true);

        ListView list = (ListView) findViewById(R.id.listView2);
        list.setAdapter(new ViewChart.CustomAdapter2());

        // Tapping any slice toggles the pie between expense and income instead of selecting that
        // slice. Each toggle clears both types' lists, flips pieType, rebuilds the data and
        // attaches a new adapter so the list picks up the new row arrays.
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener(){

            @Override//click tap event to change value
            public void onValueSelected(Entry e, Highlight h) {

                // pieType is flipped before the adapter is attached, because CustomAdapter2
                // chooses its colour, icon and category lists by pieType.
                if (pieType.equals("收入")){
                    clearArray();
                    pieType = "支出";
                    addDataSetExpense();
                    ListView list = (ListView) findViewById(R.id.listView2);
                    list.setAdapter(new ViewChart.CustomAdapter2());
                } else {
                    clearArray();
                    pieType = "收入";
                    addDataSetIncome();
                    ListView list = (ListView) findViewById(R.id.listView2);
                    list.setAdapter(new ViewChart.CustomAdapter2());
                }

            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Runs after the adapter is attached; addDataSetExpense replaces strItemYt, and
        // notifyDataSetChanged makes the list read its new size.
        addDataSetExpense();
        ((ViewChart.CustomAdapter2) list.getAdapter()).notifyDataSetChanged();

    }  //end setup PieChart()

    /**
     * Builds the income pie for the active range: type "1" categories come from the DB, each is
     * summed over date1..date2 for the account book, and only non-zero sums become slices and list
     * rows. With no non-zero category a single placeholder slice is drawn.
     */
    private void addDataSetIncome() {
        List<PieEntry> yValues = new ArrayList<>();
        final int[] pieColor;

        String currentMonthForPie;

        // Zero-pads the 1-based current month, e.g. 3 becomes "03", for the default range strings.
        if (currentMonth < 10){
            currentMonthForPie = "0"+currentMonth;
        } else {
            currentMonthForPie = Integer.toString(currentMonth);
        }

        // A confirmed pick takes precedence; otherwise the range runs from day 01 to maxDay of the
        // current month, e.g. month "03" with maxDay 31 gives "-03-01" and "-03-31" after the
        // year.
        if (dateChanged) {
            this.date1 = this.newdate1;
            this.date2 = this.newdate2;
        }else {
            this.date1 = currentYear + "-" + currentMonthForPie + "-01";
            this.date2 = currentYear + "-" + currentMonthForPie + "-" + maxDay;

        }
        // The button is relabelled with the range in use, with a localised word between its two
        // ends.
        datePickerBtn = (Button) findViewById(R.id.datePicker);
        datePickerBtn.setText(date1+" "+getString(R.string.to)+" "+date2);

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        String accBook = sharedPref.getString("acc_book", "");

        // Copies the DB result into a new list held in the field, which clearArray can later
        // empty.
        categoryListIncome = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));

        for (int i = 0; i<categoryListIncome.size(); i++) {

            // The category's sum for the range and account book; a result of exactly 0 drops the
            // category.
            double amount = myDB.getExpenseSumD("" + categoryListIncome.get(i)
                    .getCategory_id(), date1, date2, accBook);

            //if amount !=0, save to array
            if (amount != 0) {
                // All five lists are appended together, so one index means the same category in
                // each; CustomAdapter2 relies on this.
                categoryAmountIncome.add(amount);
                colorListIncome.add(categoryListIncome.get(i).getCategory_color());
                categoryNameIncome.add(categoryListIncome.get(i).getCategory_name_zh());
                iconListIncome.add(categoryListIncome.get(i).getCategory_icon());
                categoryIdIncome.add(categoryListIncome.get(i).getCategory_id());
            }
        }

        // Arrays are sized from the filtered lists, so when no category has a sum they are empty
        // and CustomAdapter2 shows no rows.
        double arrayIncome[] = new double[categoryAmountIncome.size()];
        double arrayIncomePercent[] = new double[categoryAmountIncome.size()];
        float[] yData = new float[categoryAmountIncome.size()];
        itemX = new String[categoryNameIncome.size()];
        strItemYt = new String[categoryNameIncome.size()];
        strItemYPercent = new String[categoryNameIncome.size()];


        if (categoryAmountIncome.size() != 0) {
            double sumIncome = 0;

            for (int i = 0; i < categoryAmountIncome.size(); i++) {
                arrayIncome[i] = categoryAmountIncome.get(i);
                sumIncome += arrayIncome[i];

            }

            if (sumIncome==0){
                pieChart.setCenterText("0.00"+"\n"+getString(R.string.expense));
            }else{
                pieChart.setCenterText(dcf.format(sumIncome) + " " + "\n"+ getString(R.string.income));
            }

            //percentage for mark
            for (int i = 0; i < categoryAmountIncome.size(); i++) {
                arrayIncome[i] = categoryAmountIncome.get(i);
                yData[i] = (float) arrayIncome[i]; //only for mark
                // Share of the total in percent, e.g. 300 of a 1200 total gives 25.0 after %.1f.
                arrayIncomePercent[i] = (arrayIncome[i]/sumIncome ) * 100;
                // These two strings use the default locale, unlike the Locale.US formats of the
                // line chart, and are only displayed, never parsed back.
                strItemYPercent[i] = String.format("%.1f",arrayIncomePercent[i]);
                strItemYt[i] = String.format("%.2f",arrayIncome[i]);
            }

            for (int i=0; i<categoryNameIncome.size(); i++){
                itemX[i] = categoryNameIncome.get(i);
            }

            // yData and itemX are index-aligned, so slice i carries category i's amount and name.
            for (int i = 0; i < yData.length; i++)
                yValues.add(new PieEntry(yData[i], itemX[i]));

            PieDataSet dataSet = new PieDataSet(yValues, " ");

            dataSet.setSliceSpace(2f);
            dataSet.setValueTextSize(12f);

            dataSet.setValueLinePart1OffsetPercentage(80.f);
            dataSet.setValueLinePart1Length(0.2f); //linespan [line1,2]
            dataSet.setValueLinePart2Length(0.4f); // line length
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            // MyValueFormatter decides how slice values are printed.
            dataSet.setValueFormatter(new MyValueFormatter());
            pieChart.setDrawEntryLabels(true); //label data
            pieChart.setUsePercentValues(true);

            pieColor = new int[colorListIncome.size()];
            ArrayList<Integer> color1 = new ArrayList<>();

            // Maps each stored colour code to a resource, "0" to category1 through "7" to
            // category8; any other code leaves the entry at 0, the int array default.
            for (int i = 0; i < colorListIncome.size(); i++) {
                switch (colorListIncome.get(i)) {
                    case "0":
                        pieColor[i] = getResources().getColor(R.color.category1);
                        break;
                    case "1":
                        pieColor[i] = getResources().getColor(R.color.category2);
                        break;
                    case "2":
                        pieColor[i] = getResources().getColor(R.color.category3);
                        break;
                    case "3":
                        pieColor[i] = getResources().getColor(R.color.category4);
                        break;
                    case "4":
                        pieColor[i] = getResources().getColor(R.color.category5);
                        break;
                    case "5":
                        pieColor[i] = getResources().getColor(R.color.category6);
                        break;
                    case "6":
                        pieColor[i] = getResources().getColor(R.color.category7);
                        break;
                    case "7":
                        pieColor[i] = getResources().getColor(R.color.category8);
                        break;
                }
                // color1 is built in list order, so slice i gets category i's colour.
                color1.add(pieColor[i]);
            }
            dataSet.setColors(color1);

            PieData data = new PieData(dataSet);
            pieChart.setData(data);
            pieChart.invalidate();
        } else {
            // Placeholder for an empty range: one slice of value 1 in the default colour, a zero
            // total in the centre, and value text in the slice colour; percent mode and entry
            // labels are switched off.
            pieChart.setCenterText(" 0.00 "+"\n"+getString(R.string.income));
            yValues.add(new PieEntry(1, "无"));
            PieDataSet dataSet0 = new PieDataSet(yValues, " ");
            dataSet0.setSliceSpace(2f);
            dataSet0.setValueTextSize(12f);

            ArrayList<Integer> color0 = new ArrayList<>();
            color0.add(getResources().getColor(R.color.defaultColor));
            dataSet0.setColors(color0);
            dataSet0.setValueTextColor(getResources().getColor(R.color.defaultColor));
            pieChart.setUsePercentValues(false);
            pieChart.setDrawEntryLabels(false); //label data

            PieData data = new PieData(dataSet0);
            pieChart.setData(data);
            pieChart.invalidate();
        }

    } //addDataSetIncome

    /**
     * Expense counterpart of addDataSetIncome, with the same range choice and row building but for
     * type "0" categories, the expense lists and an expense caption in the centre.
     */
    private void addDataSetExpense() {
        List<PieEntry> yValues = new ArrayList<>();
        final int[] pieColor;

        String currentMonthForPie;

        if (currentMonth < 10){
            currentMonthForPie = "0"+currentMonth;
        } else {
            currentMonthForPie = Integer.toString(currentMonth);
        }

        if (dateChanged) {
            this.date1 = this.newdate1;
            this.date2 = this.newdate2;
        } else {
            this.date1 = currentYear + "-" + currentMonthForPie + "-01";
            this.date2 = currentYear + "-" + currentMonthForPie + "-" + maxDay;
        }

        datePickerBtn = (Button) findViewById(R.id.datePicker);
        datePickerBtn.setText(date1+" "+getString(R.string.to)+" "+date2);

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        String accBook = sharedPref.getString("acc_book", "");

        categoryListExpense = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));

        for (int i = 0; i<categoryListExpense.size(); i++) {

            double amount = myDB.getExpenseSumD("" + categoryListExpense.get(i)
                    .getCategory_id(), date1, date2, accBook);

            //if amount !=0, save to array
            if (amount != 0) {
                categoryAmountExpense.add(amount);
                colorListExpense.add(categoryListExpense.get(i).getCategory_color());
                categoryNameExpense.add(categoryListExpense.get(i).getCategory_name_zh());
                iconListExpense.add(categoryListExpense.get(i).getCategory_icon());
                categoryIdExpense.add(categoryListExpense.get(i).getCategory_id());
            }
        }

        // Here the row arrays are sized from the amount list rather than the name list; both grow
        // together, so the sizes match.
        double arrayExpense[] = new double[categoryAmountExpense.size()];
        double arrayExpensePercent[] = new double[categoryAmountExpense.size()];
        float[] yData = new float[categoryAmountExpense.size()];
        itemX = new String[categoryAmountExpense.size()];
        strItemYt = new String[categoryAmountExpense.size()];
        strItemYPercent = new String[categoryAmountExpense.size()];

        if (categoryAmountExpense.size()!=0) {
            double sumExpense = 0;

            for (int i = 0; i < categoryAmountExpense.size(); i++) {
                arrayExpense[i] = categoryAmountExpense.get(i);
                sumExpense += arrayExpense[i];
            }

            pieChart.setCenterText(dcf.format(sumExpense)+" "+"\n"+ getString(R.string.expense));

            //percentage for mark
            for (int i = 0; i < categoryAmountExpense.size(); i++) {
                arrayExpense[i] = categoryAmountExpense.get(i);
                yData[i] = (float) arrayExpense[i]; //only for mark
                arrayExpensePercent[i] = (arrayExpense[i]/sumExpense ) * 100;
                strItemYPercent[i] = String.format("%.1f",arrayExpensePercent[i]);
                strItemYt[i] = String.format("%.2f",arrayExpense[i]);
            }

            for (int i=0; i<categoryNameExpense.size(); i++){
                itemX[i] = categoryNameExpense.get(i);
            }

            for (int i = 0; i < yData.length; i++)
                yValues.add(new PieEntry(yData[i], itemX[i]));

            PieDataSet dataSet = new PieDataSet(yValues, " ");

            dataSet.setSliceSpace(2f);
            dataSet.setValueTextSize(12f);

            dataSet.setValueLinePart1OffsetPercentage(80.f);
            dataSet.setValueLinePart1Length(0.2f); //linespan [line1,2]
            dataSet.setValueLinePart2Length(0.4f); // line length
            dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

            dataSet.setValueFormatter(new MyValueFormatter());
            pieChart.setDrawEntryLabels(true); //label data
            pieChart.setUsePercentValues(true);

            pieColor = new int[colorListExpense.size()];
            ArrayList<Integer> color1 = new ArrayList<>();

            for (int i = 0; i < colorListExpense.size(); i++) {
                switch (colorListExpense.get(i)) {
                    case "0":
                        pieColor[i] = getResources().getColor(R.color.category1);
                        break;
                    case "1":
                        pieColor[i] = getResources().getColor(R.color.category2);
                        break;
                    case "2":
                        pieColor[i] = getResources().getColor(R.color.category3);
                        break;
                    case "3":
                        pieColor[i] = getResources().getColor(R.color.category4);
                        break;
                    case "4":
                        pieColor[i] = getResources().getColor(R.color.category5);
                        break;
                    case "5":
                        pieColor[i] = getResources().getColor(R.color.category6);
                        break;
                    case "6":
                        pieColor[i] = getResources().getColor(R.color.category7);
                        break;
                    case "7":
                        pieColor[i] = getResources().getColor(R.color.category8);
                        break;
                }
                color1.add(pieColor[i]);
            }

            dataSet.setColors(color1);

            PieData data = new PieData(dataSet);
            pieChart.setData(data);
            pieChart.invalidate();

        } else {
            // Same placeholder as the income pie, with an expense caption.
            pieChart.setCenterText(" 0.00 "+"\n"+getString(R.string.expense));
            yValues.add(new PieEntry(1, "无"));
            PieDataSet dataSet0 = new PieDataSet(yValues, " ");
            dataSet0.setSliceSpace(2f);
            dataSet0.setValueTextSize(12f);

            ArrayList<Integer> color0 = new ArrayList<>();
            color0.add(getResources().getColor(R.color.defaultColor));
            dataSet0.setColors(color0);
            dataSet0.setValueTextColor(getResources().getColor(R.color.defaultColor));
            pieChart.setUsePercentValues(false);
            pieChart.setDrawEntryLabels(false); //label data

            PieData data = new PieData(dataSet0);
            pieChart.setData(data);
            pieChart.invalidate();
        }
    }  // end addDataSetExpense()

    /**
     * List rows for the visible pie. Each row reads index-aligned entries from the row arrays and
     * from the income or expense lists picked by pieType, so all of them must come from the same
     * addDataSet call.
     */
    class CustomAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the current strItemYt, so a replaced array changes the row count once the list
            // refreshes.
            return strItemYt.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.listview_custom_piechart,null);

            RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.imagebg);
            ImageView icon = (ImageView)view.findViewById(R.id.imageIcon2);
            TextView name = (TextView)view.findViewById(R.id.textType);
            name.setText(itemX[position]);

            TextView percent = (TextView)view.findViewById(R.id.textPercent);

            TextView amount = (TextView)view.findViewById(R.id.textAmount);
            amount.setText(strItemYt[position]);

            if(pieType.equals("收入")){
                // The parsed colour code indexes colorArray, so it must be 0 to 7 to stay within
                // its eight entries.
                int color = colorArray[Integer.parseInt(colorListIncome.get(position))];

                // mutate() gives this row its own drawable state, so setting the circle colour
                // does not change other rows that share the background drawable.
                GradientDrawable gradientCircle = (GradientDrawable) relativeLayout.getBackground().mutate();
                gradientCircle.setColor(ContextCompat.getColor(view.getContext(), color));

                int icons = Integer.parseInt(iconListIncome.get(position));
                // The icon is looked up by name as "c" plus the stored number among the drawables,
                // e.g. icon 5 looks up c5; getIdentifier returns 0 when no such drawable exists.
                int resID = view.getResources().getIdentifier("c"+icons,
                        "drawable",view.getContext().getPackageName());
                icon.setImageResource(resID);

            } else {

                int color = colorArray[Integer.parseInt(colorListExpense.get(position))];

                GradientDrawable gradientCircle = (GradientDrawable) relativeLayout.getBackground().mutate();
                gradientCircle.setColor(ContextCompat.getColor(view.getContext(), color));

                int icons = Integer.parseInt(iconListExpense.get(position));
                int resID = view.getResources().getIdentifier("c"+icons,
                        "drawable",view.getContext().getPackageName());

                icon.setImageResource(resID);
            }

            if(pieType.equals("收入")){
                // Counts the category's records for the same range and bookCid to show after the
                // percentage, one query for each row drawn.
                ArrayList<?> records = new ArrayList<>(myDB.getAllRecordByCategory(date1, date2, categoryIdIncome.get(position), bookCid));
                percent.setText(""+strItemYPercent[position]+"%"+records.size()+"笔");
            } else {
                ArrayList<?> records = new ArrayList<>(myDB.getAllRecordByCategory(date1, date2, categoryIdExpense.get(position), bookCid));
                percent.setText(""+strItemYPercent[position]+"%"+records.size()+"笔");
            }


            // Opens ViewChartDetail with the active range and the row's category id, taken from
            // the list that matches pieType.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), ViewChartDetail.class);
                    intent.putExtra("date1",date1);
                    intent.putExtra("date2",date2);

                    if(pieType.equals("收入")){
                        intent.putExtra("category",categoryIdIncome.get(position));
                    } else {
                        intent.putExtra("category",categoryIdExpense.get(position));
                    }

                    v.getContext().startActivity(intent);
                    Log.d("POSNAME", "" + bookCid);
                }
            });

            return view;
        }
    }

    /**
     * List rows for the line chart, one per entry in itemMonth, reading the index-aligned month,
     * income, expense and balance strings built by lineChartSetup.
     */
    class CustomAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemMonth.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = getLayoutInflater().inflate(R.layout.listview_custom_linechart,null);

            TextView textMonth = (TextView)view.findViewById(R.id.textMonth);
            // Month number followed by a localised suffix.
            textMonth.setText(itemMonth[position]+getString(R.string.month));

            TextView textIncome = (TextView)view.findViewById(R.id.textIncome);
            textIncome.setText(itemIncome[position]);

            TextView textExpense = (TextView)view.findViewById(R.id.textExpense);
            textExpense.setText(itemExpense[position]);

            TextView textBalance = (TextView)view.findViewById(R.id.textBalance);
            textBalance.setText(itemBalance[position]);

            // Income and expense text use the same colours as their lines in setData.
            textIncome.setTextColor(getResources().getColor(R.color.toolbarTextColor));
            textExpense.setTextColor(getResources().getColor(R.color.lightBlue));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(v.getContext(), ViewChartDetail.class);

                    // Pads the month back to two digits for the detail screen, e.g. "3" becomes
                    // "03"; "10" to "12" pass unchanged.
                    if (Integer.parseInt(itemMonth[position]) < 10) {
                        intent.putExtra("month", "0" + itemMonth[position]);
                    } else {
                        intent.putExtra("month", itemMonth[position]);
                    }

                    // Sends selectedYear, the year the list rows were built from.
                    intent.putExtra("year",selectedYear);

                    v.getContext().startActivity(intent);

                }
            });


            return view;
        }
    }

    /**
     * When the "refresh_content" preference is true on resume, the activity calls onBackPressed
     * and so leaves this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(this);
        if (sharedPref.getBoolean("refresh_content", false)){
            ViewChart.this.onBackPressed();
        }
    }

    /**
     * Click handler taking the tapped view; it acts like pressing back.
     */
    public void clickCancel(View v) {
        ViewChart.this.onBackPressed();
    }

    /**
     * Wraps the base context with the language from the "languange" preference before the activity
     * uses it, so getString and layouts resolve through the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase);
        // Get the language value
        String languageToLoad = sharedPref.getString("languange", "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, languageToLoad));

    }
}
