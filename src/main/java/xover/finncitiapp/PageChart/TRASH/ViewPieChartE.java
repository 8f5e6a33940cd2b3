/*
 * Shows this month's expenses per category for the current account book as a donut chart and a
 * matching list. addDataSetE sums each category's expenses through DBHelper over the month's date
 * range. It fills the parallel arrays itemX, strItemYt and strItemYPercent and builds the chart
 * data with one color per category. CustomAdapter reads those arrays by index to draw one row per
 * category. Tapping any slice opens ViewPieChartI, and clickLineChart opens ViewLineChart.
 */
package xover.finncitiapp.PageChart.TRASH;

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
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;

public class ViewPieChartE extends AppCompatActivity {

    PieChart pieChart;
    DBHelper myDB = new DBHelper(this);
    DecimalFormat dcf = new DecimalFormat("#,###.00");
    Calendar cal = Calendar.getInstance();
    /**
     * Days in the current month from a fresh Calendar, for example 31 in March.
     */
    int      maxDay   = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    /**
     * Calendar.MONTH is 0-based, so 1 is added for display and date strings.
     */
    int currentMonth  = cal.get(Calendar.MONTH) + 1;
    /**
     * The arrays start empty so the adapter reports zero rows until addDataSetE replaces them.
     * Index i means the same category in every array.
     */
    int[] colorCodes = {};
    String itemX[] = {};
    String strItemYt[] = {}, strItemYPercent[] = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_piechart_e);

        ListView l1 = findViewById(R.id.listView2);
        // The adapter is attached before any data exists, which is why onCreate notifies it after
        // addDataSetE.
        l1.setAdapter(new CustomAdapter());

        pieChart = findViewById(R.id.idPieChart);
        pieChart.setRotationEnabled(true);
        pieChart.setHoleRadius(55f);
        pieChart.setTransparentCircleAlpha(0);
        pieChart.setCenterTextSize(10);
        pieChart.getLegend().setEnabled(false); // disable the legend
        pieChart.getDescription().setEnabled(false); // disable the description text
        pieChart.setEntryLabelColor(Color.BLACK); // label text color
        // Slices show their share of the total rather than raw amounts, formatted through
        // MyValueFormatter.
        pieChart.setUsePercentValues(true);

        pieChart.animateXY(700,700);
        pieChart.setTouchEnabled(true);

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Every selected slice opens the same screen; the chosen entry is not passed on.
                Intent i = new Intent(ViewPieChartE.this, ViewPieChartI.class);
                startActivity(i);
            }

            @Override
            public void onNothingSelected() {
            }
        });

        // Fills the arrays and the chart; the adapter is notified right after so the list shows
        // the new rows.
        addDataSetE();
        ((CustomAdapter) l1.getAdapter()).notifyDataSetChanged();
        TextView textDate1  = (TextView)findViewById(R.id.textDate1);
        TextView textDate2  = (TextView)findViewById(R.id.textDate2);
        // For example "3月01日" and "3月31日".
        textDate1.setText(currentMonth + "月01日");
        textDate2.setText(currentMonth + "月" + maxDay + "日");

    }

    private void addDataSetE() {

        List<PieEntry> yEntrys = new ArrayList<>();
        String monthst;

        // Pads single-digit months, for example 3 becomes "03".
        if(currentMonth<10){
            monthst = "0" + currentMonth;
        }else{
            monthst = Integer.toString(currentMonth);
        }

        // The range runs from day 01 to maxDay of this year, e.g. "2018-03-01" to "2018-03-31".
        String date1 = cal.get(Calendar.YEAR) + "-" + monthst + "-01";
        // maxDay is never below 28, so it is always two digits without padding.
        String date2 = cal.get(Calendar.YEAR) + "-" + monthst + "-" + maxDay;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Id of the current account book; an empty string when the preference is unset.
        String cid = pref.getString("acc_book","") ;

        //Expenses per category
        ArrayList<Double> yValueE = new ArrayList<Double>();
        ArrayList<String> itemName = new ArrayList<String>();
        ArrayList<String> colorList = new ArrayList<String>();

        //add data expense per category
        ArrayList<Categories> names;
        // Expense categories (type "0"). Their order fixes the index order of every array and
        // slice below.
        names = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));

        String catN;
        for(int i=0;i< names.size();i++){
            catN = String.valueOf(names.get(i).getCategory_id());
            // One sum per category for this month and account book, so yValueE lines up with
            // names.
            yValueE.add(myDB.getExpenseSumD(catN,date1,date2, cid));
            colorList.add(names.get(i).getCategory_color());
            itemName.add(names.get(i).getCategory_name());
        }

        double[] yVal = new double[yValueE.size()];
        double[] yPer = new double[yValueE.size()];
        float[] yValue = new float[yValueE.size()];
        itemX = new String[yValueE.size()]; //Categories.category_name
        strItemYt = new String[yValueE.size()];
        strItemYPercent = new String[yValueE.size()];

        double sum = 0;
        // Get the sum of all categories
        for (int i = 0; i < yValueE.size(); i++){
            yVal[i] = yValueE.get(i);
            sum += yVal[i];
        }
        // Display the total amount in the middle of donut
        pieChart.setCenterText(dcf.format(sum)+" \nExpenses");

        // Get the percentage of each category
        for (int i = 0; i < yValueE.size(); i++){
            yVal[i] = yValueE.get(i);
            yValue[i] = (float) yVal[i];
            // Example: sums 30 and 70 give 30.0 and 70.0. When the total is 0, every share is 0.
            yPer[i] = sum == 0 ? 0 : (yVal[i] / sum) * 100;

            // For example a 30.0 share becomes "30.0", and an amount of 1234.5 becomes "1234.50"
            // on the next line.
            strItemYPercent[i] = String.format("%.1f", yPer[i]);
            strItemYt[i] = String.format("%.2f", yValueE.get(i));
        }

        for(int i=0; i< itemName.size(); i++) {
            itemX[i]= itemName.get(i);
        }

        // Entries are added in category order so that the colors built below line up with their
        // slices.
        for(int i=0;i<yValue.length;i++) yEntrys.add(new PieEntry(yValue[i], itemX[i]));

        PieDataSet pieDataSet = new PieDataSet(yEntrys, " ");
        pieDataSet.setSliceSpace(2f);
        pieDataSet.setValueTextSize(12f);

        pieDataSet.setValueLinePart1OffsetPercentage(80f);
        pieDataSet.setValueLinePart1Length(0.2f);
        pieDataSet.setValueLinePart2Length(0.4f);
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueFormatter(new MyValueFormatter());

        // map each category's color code to a color resource
        colorCodes = new int[colorList.size()];
        int[]  mycolor = new int[colorList.size()];
        ArrayList<Integer> colors = new ArrayList<>();

        for (int i = 0 ; i < colorList.size(); i++ ) {
            // The color code must be a numeric string, or parseInt throws. Codes 1 to 9 pick a
            // color resource; any other code leaves mycolor[i] at 0, a fully transparent color.
            colorCodes[i] = Integer.parseInt(colorList.get(i));

            if (colorCodes[i] == 1) {
                mycolor[i] = getResources().getColor(R.color.clrDiet);
            } else if (colorCodes[i] == 2) {
                mycolor[i] = getResources().getColor(R.color.clrTraffic);
            } else if (colorCodes[i] == 3) {
                mycolor[i] = getResources().getColor(R.color.clrEntertainment);
            } else if (colorCodes[i] == 4) {
                mycolor[i] = getResources().getColor(R.color.clrHousing);
            } else if (colorCodes[i] == 5) {
                mycolor[i] = getResources().getColor(R.color.clrLearning);
            } else if (colorCodes[i] == 6) {
                mycolor[i] = getResources().getColor(R.color.clrDiaryNeccesities);
            } else if (colorCodes[i] == 7) {
                mycolor[i] = getResources().getColor(R.color.clrClothing);
            } else if (colorCodes[i] == 8) {
                mycolor[i] = getResources().getColor(R.color.clrTelephone);
            } else if (colorCodes[i] == 9) {
                mycolor[i] = getResources().getColor(R.color.clrOther);
            }
            colors.add(mycolor[i]);
        }

        // Colors are applied by position, matching the entry order.
        pieDataSet.setColors(colors);

        PieData pieData = new PieData(pieDataSet);

        pieChart.setData(pieData);
        pieChart.invalidate();

        Log.d("PIE total expense", "Arr: " + Arrays.toString(yVal));
        Log.d("PIE total expense STR", "Arr: " + Arrays.toString(strItemYt));
        Log.d("PIE total percentage", "Arr: " + Arrays.toString(strItemYPercent));
        Log.d("PIE total icon", "Arr: " + Arrays.toString(colorCodes));
        Log.d("PIE total type", "Arr: " + Arrays.toString(itemX));

    }

    class CustomAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows strItemYt, so it is 0 before addDataSetE runs.
            return strItemYt.length;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row view is inflated on every call; the recycled view argument is not reused.
            View view1 = getLayoutInflater().inflate(R.layout.listview_custom_piechart, null);
            ImageView imageBg = (ImageView) view1.findViewById(R.id.imagebg);
            TextView textType = (TextView) view1.findViewById(R.id.textType);
            TextView textPercent = (TextView) view1.findViewById(R.id.textPercent);
            TextView textAmount = (TextView) view1.findViewById(R.id.textAmount);

            textType.setText(itemX[i]);
            textPercent.setText(strItemYPercent[i]+"%");
            textAmount.setText(strItemYt[i]);

            return view1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }
    }

    public void clickBack(View v) {
        onBackPressed();
    }
    public void clickLineChart(View v) {
        // line chart
        Intent i = new Intent(ViewPieChartE.this, ViewLineChart.class);
        // Opens the line chart on top of this screen.
        startActivity(i);
    }

}
