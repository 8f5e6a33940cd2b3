/*
 * Builds a yearly summary for the book in the "acc_book" preference from two database totals per
 * month, income and expense, for each month of the current year. setData turns all twelve months
 * into three line series indexed 0 to 11. onCreate then styles the chart and repeats the monthly
 * queries to fill four parallel string arrays for the months with activity. From those arrays it
 * derives the list rows, the three totals and the left axis range. CustomAdapter reads the arrays
 * by position, so they must be reassigned before its notifyDataSetChanged call.
 */
package xover.finncitiapp.PageChart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.PageChart.TRASH.ViewPieChartI;
import xover.finncitiapp.R;
import xover.finncitiapp.model.DBHelper;

/**
 * Shows income, expense and balance per month of the current year for the "acc_book" book. The line chart
 * always plots all 12 months. The list and totals cover only months with activity.
 */
public class ViewLineChart extends AppCompatActivity {

    private LineChart mChart;
    DBHelper myDB = new DBHelper(this);
    /**
     * Formats the totals with grouping and two decimals: 1234.5 shows as 1,234.50, and zero shows
     * as .00 because the integer part is optional.
     */
    DecimalFormat dcf = new DecimalFormat("#,###.00");

    /**
     * Parallel arrays with one entry per listed month; they start empty, so the adapter reports
     * zero rows until onCreate replaces them.
     */
    String[] itemMonth = new String[]{};
    String[] itemIncome = new String[]{};
    String[] itemExpense = new String[]{};
    String[] itemBalance = new String[]{};

    public void clickPieChart(View view) {
        startActivity(new Intent(this, ViewPieChartI.class));
    }

    public void clickBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_linechart);

        mChart = (LineChart) findViewById(R.id.idLineChart);

        // setData queries the database itself and installs the three series before the axes below
        // are configured.
        setData(40, 60);

        mChart.animateX(1000);
        mChart.setBackgroundColor(Color.WHITE);
        // no legend and no description text
        mChart.getLegend().setEnabled(false);
        mChart.getDescription().setEnabled(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        // The x range 0 to 11 with a step of 1 matches the twelve entries setData adds, one per
        // month index.
        xAxis.setAxisMaximum(11);
        xAxis.setAxisMinimum(0);
        xAxis.setGranularity(1f);

        YAxis axisLeft = mChart.getAxisLeft();
        // Replaced near the end of onCreate by the lowest monthly balance.
        axisLeft.setAxisMinimum(0);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        final String months[] = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };

        // Index i on the x axis shows months[i], so x 0 is labelled 1月.
        IndexAxisValueFormatter formatter = new IndexAxisValueFormatter(months);
        xAxis.setValueFormatter(formatter);
        xAxis.setLabelCount(12-1, false);

        // Values
        ListView listView3 = (ListView)findViewById(R.id.listView3);
        // The adapter is attached while the arrays are still empty and is notified once they are
        // filled below.
        listView3.setAdapter(new CustomAdapter());

        List<String> mIncome = new ArrayList<String>();
        List<String> mExpense = new ArrayList<String>();
        List<String> mBalance = new ArrayList<String>();
        List<String> mMonth = new ArrayList<String>();

        String month2;
        int month = 1;
        for (int i = 0; i < 12; i++) {

            // Pads the month to two digits, so 1 becomes "01", for the month argument of the
            // monthly queries.
            if (month < 10){
                month2 = "0"+month;
            }
            else {
                month2 = Integer.toString(month);
            }

            //Get Abook Code
            String book;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

            book = pref.getString("acc_book", "");

            // The year is the current calendar year as a string; each month costs two queries, the
            // same ones setData already ran.
            double expense = myDB.getMonthlyExpense("" + Calendar.getInstance().get(Calendar.YEAR), month2, book);
            double income = myDB.getMonthlyIncome("" + Calendar.getInstance().get(Calendar.YEAR), month2, book);

            // These strings are read back with Double.parseDouble, so they are written with '.' as
            // the decimal point in any locale.
            String sExpense=String.format(Locale.US, "%.2f",expense);
            String sIncome=String.format(Locale.US, "%.2f",income);
            String sBalance=String.format(Locale.US, "%.2f",(income-expense));

            // Only months with some income or expense are listed, so the arrays can hold fewer
            // than 12 entries and index i need not be month i+1.
            if (expense > 0 || income > 0){
                mMonth.add(Integer.toString(month));
                mIncome.add(sIncome);
                mExpense.add(sExpense);
                mBalance.add(sBalance);
            }
            month++;
        }

        // With no activity all year, one placeholder row of zeros keeps the arrays non-empty; it
        // shows as month 0.
        if (mBalance.isEmpty()){
            mMonth.add("0");
            mIncome.add("0.00");
            mExpense.add("0.00");
            mBalance.add("0.00");
        }

        itemMonth = new String[mMonth.size()];
        itemIncome = new String[mIncome.size()];
        itemExpense = new String[mExpense.size()];
        itemBalance = new String[mBalance.size()];

        // Whole-number copies, used only to find the axis maximum.
        int monthExpense[] = new int[mMonth.size()];
        int monthIncome[] = new int[mMonth.size()];

        double sArrayIncome = 0;
        double sArrayExpense = 0;
        double sArrayBalance = 0;

        int maxIE = 0;
        float minBalance = 0;

        for (int i = 0; i < mMonth.size(); i++) {
            itemMonth[i] = mMonth.get(i);
            itemIncome[i] = mIncome.get(i);
            itemExpense[i] = mExpense.get(i);
            itemBalance[i] = mBalance.get(i);

            sArrayIncome += Double.parseDouble(itemIncome[i]);
            sArrayExpense += Double.parseDouble(itemExpense[i]);
            sArrayBalance += Double.parseDouble(itemBalance[i]);
            // minBalance starts at 0 and can only move down: balances 200 and -150 leave it at
            // -150, while a year of positive balances keeps it at 0.
            minBalance = Math.min(minBalance, Float.parseFloat(itemBalance[i]));

            // "%.0f" rounds half up before parsing, so 1234.56 becomes 1235 and 1234.49 becomes
            // 1234.
            monthIncome[i] = Integer.parseInt(String.format(Locale.US, "%.0f", Double.parseDouble(itemIncome[i])));
            monthExpense[i] = Integer.parseInt(String.format(Locale.US, "%.0f", Double.parseDouble(itemExpense[i])));

            // Tracks the largest monthly figure that is not below its counterpart. Income 500 with
            // expense 300 raises maxIE to 500, and so does income 500 with expense 500.
            if (monthIncome[i] > maxIE && monthIncome[i] >= monthExpense[i]){
                maxIE = monthIncome[i];
            }
            else if (monthExpense[i] > maxIE && monthExpense[i] > monthIncome[i]) {
                maxIE = monthExpense[i];
            }


            Log.d("SEE", "Max: " + maxIE);
            Log.d("SEE", "Income: " + monthIncome[i]);
            Log.d("SEE", "Expense: " + monthExpense[i]);
        }

        // Leaves 2000 of headroom above the largest monthly figure: a top month of 500 gives an
        // axis maximum of 2500.
        axisLeft.setAxisMaximum(maxIE+2000);
        // The floor goes down to the lowest monthly balance, so negative months stay on the chart.
        axisLeft.setAxisMinimum(minBalance);
        ((CustomAdapter) listView3.getAdapter()).notifyDataSetChanged();

        TextView tvSumIncome = (TextView) findViewById(R.id.idsumIncome);
        TextView tvSumExpense = (TextView) findViewById(R.id.idsumExpense);
        TextView tvSumBalance = (TextView) findViewById(R.id.idsumBalance);
        // The totals add the parsed two-decimal strings of the listed rows, so they agree with the
        // list.
        tvSumIncome.setText(dcf.format(sArrayIncome));
        tvSumExpense.setText(dcf.format(sArrayExpense));
        tvSumBalance.setText(dcf.format(sArrayBalance));


        Log.d("Monthly sum income", "SUM: " + sArrayIncome);
        Log.d("Monthly sum expense", "SUM: " + sArrayExpense);
        Log.d("Monthly sum balance", "SUM: " + sArrayBalance);

        Log.d("Monthly expense", "Month: " + Arrays.toString(itemMonth));
        Log.d("Monthly expense", "Income: " + Arrays.toString(itemIncome));
        Log.d("Monthly expense", "Expense: " + Arrays.toString(itemExpense));
        Log.d("Monthly expense", "Balance: " + Arrays.toString(itemBalance));
    }

    /**
     * Queries income and expense for each of the twelve months and adds one entry per month to
     * each series, so x is the month minus one, and months with no activity still plot at zero.
     * Values pass through two-decimal strings, so 12.346 is plotted as 12.35.
     */
    private void setData(int count, int range) {
        ArrayList<Entry> inputIncome = new ArrayList<>();
        ArrayList<Entry> inputExpense = new ArrayList<>();
        ArrayList<Entry> inputBalance = new ArrayList<>();

        String month2;
        int month = 1;
        int xIndex = 0;
        for (int i = 0; i < 12; i++) {

            if (month < 10){
                month2 = "0"+month;
            }
            else {
                month2 = Integer.toString(month);
            }

            //Get Abook Code
            String book;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

            book = pref.getString("acc_book", "");

            double expense = myDB.getMonthlyExpense("" + Calendar.getInstance().get(Calendar.YEAR), month2, book);
            double income = myDB.getMonthlyIncome("" + Calendar.getInstance().get(Calendar.YEAR), month2, book);

            String sExpense=String.format(Locale.US, "%.2f",expense);
            String sIncome=String.format(Locale.US, "%.2f",income);
            String sBalance=String.format(Locale.US, "%.2f",(income-expense));

            // Entries go in month order at x 0 to 11; the balance series can go below zero.
            inputIncome.add(new Entry(xIndex,Float.parseFloat(sIncome)));
            inputExpense.add(new Entry(xIndex,Float.parseFloat(sExpense)));
            inputBalance.add(new Entry(xIndex,Float.parseFloat(sBalance)));
            month++;
            xIndex++;
        }

        // These labels are never shown, since onCreate disables the legend.
        LineDataSet setIncome = new LineDataSet(inputIncome, "Data Set1");
        setIncome.setColor(getResources().getColor(R.color.toolbarTextColor));
        setIncome.setDrawCircles(true);
        setIncome.setLineWidth(3);
        setIncome.setDrawValues(false);
        setIncome.setCircleColors(getResources().getColor(R.color.toolbarTextColor));
        setIncome.setCircleColorHole(getResources().getColor(R.color.toolbarTextColor));

        LineDataSet setExpense = new LineDataSet(inputExpense, "Data Set2");
        setExpense.setColor(getResources().getColor(R.color.lightBlue));
        setExpense.setDrawCircles(true);
        setExpense.setLineWidth(3);
        setExpense.setCircleColors(getResources().getColor(R.color.lightBlue));
        setExpense.setCircleColorHole(getResources().getColor(R.color.lightBlue));

        LineDataSet setBalance = new LineDataSet(inputBalance, "Data Set3");
        setBalance.setColor(getResources().getColor(R.color.yellow));
        setBalance.setDrawCircles(true);
        setBalance.setLineWidth(3);
        setBalance.setCircleColors(getResources().getColor(R.color.yellow));
        setBalance.setCircleColorHole(getResources().getColor(R.color.yellow));

        LineData data = new LineData(setIncome, setExpense, setBalance);
        data.setValueTextSize(9f);
        // Turns off value text for all three sets, not only the income set, which also turns it
        // off itself.
        data.setDrawValues(false);
        mChart.setData(data);
    }

    // Setting Language Localization
    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the language tag from newBase, since the activity's own preferences need a context
        // that is already attached.
        String lang_pref = PreferenceManager.getDefaultSharedPreferences(newBase).getString("languange", "");

        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang_pref));
    }

    /**
     * Each row shows the month number followed by 月 and the stored two-decimal strings, with
     * income and expense tinted to match their chart lines.
     */
    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemMonth.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A new row view is inflated for every position, and its text comes from the arrays by
            // position rather than from getItem.
            View view1 = getLayoutInflater().inflate(R.layout.listview_custom_linechart, null);

            TextView txtTheMonth = (TextView)view1.findViewById(R.id.textMonth);
            TextView txtTheIncome = (TextView)view1.findViewById(R.id.textIncome);
            TextView txtTheExpense = (TextView)view1.findViewById(R.id.textExpense);
            TextView txtTheBalance = (TextView)view1.findViewById(R.id.textBalance);

            txtTheMonth.setText(itemMonth[position] +"月");
            txtTheIncome.setText(itemIncome[position]);
            txtTheExpense.setText(itemExpense[position]);
            txtTheBalance.setText(itemBalance[position]);

            txtTheIncome.setTextColor(getResources().getColor(R.color.toolbarTextColor));
            txtTheExpense.setTextColor(getResources().getColor(R.color.lightBlue));

            return view1;
        }
    }
}
