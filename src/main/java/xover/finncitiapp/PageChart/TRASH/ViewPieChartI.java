/*
 * Builds a donut chart and a matching list of this month's income for the account book stored
 * under the "acc_book" preference. onCreate attaches the list adapter while the shared arrays are
 * still empty, then sets up the chart. addDataSetI then queries five income categories and keeps
 * only those above zero. It fills parallel arrays of labels, amounts, percentages and icon codes,
 * which the chart entries and CustomAdapter both read by the same index. Tapping any slice opens
 * ViewPieChartE, and the two date labels show the month's first and last day.
 */
package xover.finncitiapp.PageChart.TRASH;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import xover.finncitiapp.Other.MyValueFormatter;
import xover.finncitiapp.PageChart.ViewLineChart;
import xover.finncitiapp.R;
import xover.finncitiapp.model.DBHelper;

public class ViewPieChartI extends AppCompatActivity {

    /**
     * Built with this activity as its context during field initialization, before onCreate runs.
     */
    DBHelper myDB = new DBHelper(this);
    PieChart pieChart;

    /**
     * Parallel arrays indexed by row: addDataSetI fills them and CustomAdapter reads them.
     * Starting at length zero keeps the list empty until data is loaded.
     */
    int[] geticonI = new int[0];
    String[] itemX = new String[0];
    String[] strItemYt = new String[0];
    String[] strItemYPercent = new String[0];

    /**
     * Groups thousands and forces two decimals: 4000 becomes "4,000.00". Values below one lose the
     * leading zero, so 0.5 becomes ".50".
     */
    DecimalFormat dcf = new DecimalFormat("#,###.00");

    Calendar cal = Calendar.getInstance();
    /**
     * Days in the current month, used both as the end day of the query range and in the second
     * date label.
     */
    int maxDay = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    /**
     * Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
     */
    int currentMonth = cal.get(Calendar.MONTH) + 1;

    private DatePickerDialog.OnDateSetListener mODSL;
    private DatePickerDialog.OnDateSetListener mODSL2;


    public void clickBack(View v) {
        onBackPressed();
    }

    public void clickLineChart(View v) {
        Intent intent = new Intent(this, ViewLineChart.class);
        startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_piechart_i);
        ListView listView = findViewById(R.id.listView2);

        // The adapter reads the activity's arrays directly. They are empty here, so the list stays
        // blank until notifyDataSetChanged runs after addDataSetI.
        CustomAdapter customAdapter = new CustomAdapter();
        listView.setAdapter(customAdapter);


        /* Chart Settings */
        pieChart = findViewById(R.id.idPieChart);

        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(55);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterTextSize(10);
        pieChart.getLegend().setEnabled(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setEntryLabelColor(Color.BLACK);
        // Slices are sized and labelled as shares of the total rather than as raw amounts.
        pieChart.setUsePercentValues(true);
        pieChart.animateXY(700, 700);
        pieChart.setTouchEnabled(true);


        //Value selected listener
        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Every slice opens the same screen; neither the selected entry nor the highlight
                // is passed along.
                Intent intent = new Intent(ViewPieChartI.this, ViewPieChartE.class);
                startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });

        // Must run after pieChart is assigned, because addDataSetI sets the chart's center text
        // and data.
        addDataSetI();
        customAdapter.notifyDataSetChanged();
        TextView date1 = findViewById(R.id.textDate1);
        TextView date2 = findViewById(R.id.textDate2);
        // For example, month 3 with 31 days shows 3月01日 and 3月31日.
        date1.setText(currentMonth + "月" + "01日");
        date2.setText(currentMonth + "月" + maxDay + "日");
    }


    private void addDataSetI() {

        List<PieEntry> pieEntries = new ArrayList<>();


        /* Formating Date */
        int current_month = currentMonth;
        String startMonth, end_month;

        //Appending '0' string if the month is less than 10
        if (current_month < 10) {
            // Zero-padding keeps the yyyy-MM-dd shape. Month 3 gives "03", so the range becomes
            // <year>-03-01 to <year>-03-31.
            end_month = "0" + currentMonth;
        } else {
            end_month = Integer.toString(current_month);
        }

        startMonth = cal.get(Calendar.YEAR) + "-" + end_month + "-" + "01";
        // maxDay is always at least 28, so the end day never needs padding.
        String endMonth = cal.get(Calendar.YEAR) + "-" + end_month + "-" + maxDay;

        // get user current book id
        String acc_id = PreferenceManager.getDefaultSharedPreferences(this).getString("acc_book", "");


        /* Query Database & Initializing Variables */
        double sa = myDB.getIncomeSumD("Salary", startMonth, endMonth, acc_id);
        // Each call sums one category over the same date range and book id. An empty acc_id is
        // passed as-is when no book has been chosen.
        double inv = myDB.getIncomeSumD("Investment", startMonth, endMonth, acc_id);
        double bo = myDB.getIncomeSumD("Bonus", startMonth, endMonth, acc_id);
        double pt = myDB.getIncomeSumD("Part Time", startMonth, endMonth, acc_id);
        double re = myDB.getIncomeSumD("Envelope", startMonth, endMonth, acc_id);

        Log.d("Expense SUM Salary", Double.toString(sa));
        Log.d("Expense SUM Investment", Double.toString(inv));
        Log.d("Expense SUM Bonus", Double.toString(bo));
        Log.d("Expense SUM PartTime", Double.toString(pt));
        Log.d("Expense SUM Envelope", Double.toString(re));

        ArrayList<Double> item = new ArrayList<>();
        ArrayList<String> type = new ArrayList<>();
        ArrayList<String> iconType = new ArrayList<>();

        double totalSum;
        double[] itemY;
        double[] items2;

        /* Conditions to check if data is empty or not */
        if (sa > 0.00) {
            item.add(sa);
            type.add("Salary");
            iconType.add("1");
        }
        if (inv > 0.00) {
            item.add(inv);
            type.add("Investment");
            iconType.add("2");
        }
        if (bo > 0.00) {
            item.add(bo);
            type.add("Bonus");
            iconType.add("3");
        }
        if (pt > 0.00) {
            item.add(pt);
            type.add("Part Time");
            iconType.add("4");
        }
        if (re > 0.00) {
            item.add(re);
            // The category is queried as "Envelope" but shown with the label "Red Envelope".
            type.add("Red Envelope");
            iconType.add("5");
        }

        totalSum = 0.00;
        itemY = new double[item.size()];
        items2 = new double[item.size()];
        float[] values = new float[item.size()];
        itemX = new String[type.size()];
        strItemYt = new String[type.size()];
        strItemYPercent = new String[type.size()];

        //Calculate item sum
        for (int i = 0; i < item.size(); i++) {
            itemY[i] = item.get(i);
            totalSum = totalSum + itemY[i];
        }

        // totalSum is zero only when no category passed the filter. The literal is used because
        // dcf would render zero as ".00".
        if (totalSum == 0){
            pieChart.setCenterText("0.00" + "\n" +  "Incomes");
        }
        else {
            pieChart.setCenterText(dcf.format(totalSum) + " " + "\n" + "Incomes");
        }


        //Adding item into array
        for (int i = 0; i < item.size(); i++) {
            itemY[i] = item.get(i);

            // This cannot divide by zero, because the loop runs only when at least one positive
            // amount exists. For example, Salary 3000 and Bonus 1000 give a total of 4000,
            // percentages 75.0 and 25.0, and amounts "3000.00" and "1000.00".
            items2[i] = (item.get(i) / totalSum) * 100;

            // String.format uses the default locale, so the decimal separator may be a comma.
            strItemYPercent[i] = String.format("%.1f", items2[i]);

            values[i] = (float) itemY[i];

            strItemYt[i] = String.format("%.2f", itemY[i]);
        }
        for (int i = 0; i < type.size(); i++){
            itemX[i] = type.get(i);
        }

        /* Adding data into pieEntries array to be store into pieDataSet */
        for (int i = 0; i < values.length; i++) {
            // Entries keep the order of itemX, so the colors built below line up with the slices
            // one by one.
            pieEntries.add(new PieEntry(values[i], itemX[i]));
        }

        /* Pie Settings */
        PieDataSet pieDataSet = new PieDataSet(pieEntries, " ");
        pieDataSet.setSliceSpace(2);
        pieDataSet.setValueTextSize(12);
        pieDataSet.setValueLinePart1OffsetPercentage(80);
        pieDataSet.setValueLinePart1Length(0.2f);
        pieDataSet.setValueLinePart2Length(0.4f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueFormatter(new MyValueFormatter());


        geticonI = new int[iconType.size()];
        int[] color2 = new int[iconType.size()];
        ArrayList<Integer> colorP = new ArrayList<>();

        // Icon codes 1 to 5 select the category color resources. colorP is built in entry order,
        // so slice i takes color i.
        for (int i = 0; i < iconType.size(); i++) {
            geticonI[i] = Integer.parseInt(iconType.get(i));

            if (geticonI[i] == 1) {
                color2[i] = getResources().getColor(R.color.clrSalary);
            } else if (geticonI[i] == 2) {
                color2[i] = getResources().getColor(R.color.clrInvestment);
            } else if (geticonI[i] == 3) {
                color2[i] = getResources().getColor(R.color.clrBonus);
            } else if (geticonI[i] == 4) {
                color2[i] = getResources().getColor(R.color.clrPartTime);
            } else if (geticonI[i] == 5){
                color2[i] = getResources().getColor(R.color.clrRedEnvelope);
            }

            colorP.add(color2[i]);


        }

        pieDataSet.setColors(colorP);

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        // Forces a redraw so the new data and center text appear.
        pieChart.invalidate();

        Log.d("PIE total expense", ("Arr: " + Arrays.toString(itemY)));
        Log.d("PIE total expense STR", ("Arr: " + Arrays.toString(strItemYt)));
        Log.d("PIE total percentage", ("Arr: " + Arrays.toString(strItemYPercent)));
        Log.d("PIE total icon", ("Arr: " + Arrays.toString(geticonI)));
        Log.d("PIE total type", ("Arr: " + Arrays.toString(itemX)));
    }



    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows the amount array, which always has the same length as itemX
            // and strItemYPercent.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView.
            convertView = getLayoutInflater().inflate(R.layout.listview_custom_piechart, null);

            ImageView image = (ImageView) convertView.findViewById(R.id.imagebg);
            TextView textType = (TextView) convertView.findViewById(R.id.textType);
            TextView textPercent = (TextView) convertView.findViewById(R.id.textPercent);
            TextView textAmount = (TextView) convertView.findViewById(R.id.textAmount);


            textType.setText(itemX[position]);
            textPercent.setText(strItemYPercent[position] + "%");
            textAmount.setText(strItemYt[position]);

            return convertView;
        }
    }
}
