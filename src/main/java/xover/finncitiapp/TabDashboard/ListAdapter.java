/*
 * Builds one row per dashboard record with its category colour, icon and name, remark, signed
 * amount, and a date header with that day's totals for the selected book. getView inflates a fresh
 * row on every call and reads the record's category from the local database for colour index, icon
 * number and name. It also queries that day's expense and income. A row hides its header when the
 * previous record has the same date, so records of one day must be adjacent for that day to get a
 * single header. Tapping a row opens ViewData with the record's id and type.
 */
package xover.finncitiapp.TabDashboard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import xover.finncitiapp.R;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;

// Adapter to link listview with Data
public class ListAdapter extends ArrayAdapter<Record> {

    private int mViewResourceId;
    private LayoutInflater mInflater;
    /**
     * Indexed by the category's colour column, so only values 0 to 7 are valid; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    int[] colorArray2 = {R.color.category1, R.color.category2, R.color.category3, R.color.category4, R.color.category5
            , R.color.category6, R.color.category7, R.color.category8};
    private ArrayList<Record> records;
    DecimalFormat dcf = new DecimalFormat("#,###.00");

    public ListAdapter(Context cn,int resourceid, ArrayList<Record> recordsArray){

        super(cn,resourceid,recordsArray);
        this.records = recordsArray;
        this.mInflater = (LayoutInflater) cn.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId=resourceid;
    }


    @Override
    public View getView(int position,View convertView, ViewGroup parent) {

        // convertView is replaced by a new inflation each time, so each row starts from the
        // layout's defaults, such as a visible remark and the default amount colour.
        convertView = mInflater.inflate(mViewResourceId, null);
        final Record record = records.get(position);

        if(record != null){

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(convertView.getContext());
            String bookCid = pref.getString("acc_book","");

            DBHelper myDB = new DBHelper(convertView.getContext());
            RelativeLayout iconBg = (RelativeLayout)convertView.findViewById(R.id.imagebg);
            ImageView iconType = (ImageView)convertView.findViewById(R.id.imageIcon2);
            TextView textType = (TextView)convertView.findViewById(R.id.textType);
            TextView textRemark = (TextView)convertView.findViewById(R.id.textRemark);
            TextView textAmount = (TextView)convertView.findViewById(R.id.textAmount);
            TextView textDateheader = (TextView)convertView.findViewById(R.id.dateHeader);
            RelativeLayout headerlayout = (RelativeLayout)convertView.findViewById(R.id.header);

            TextView textDailySummary = (TextView)convertView.findViewById(R.id.textView31);

            String remark = record.getRemark();
            String date = record.getCreatedAt();
            Double amount = Double.parseDouble(record.getAmount());
            String outputTextAmount = dcf.format(amount);
            String recordType = record.getRecordType();
            String categoryId = record.getCategory();

            // Category cursor columns as used here: 2 holds the colour index, 3 the icon number
            // and 4 the name; the record's category must exist locally.
            Cursor result = myDB.getCategoryById(categoryId);
            result.moveToNext();
            int color = Integer.parseInt(result.getString(2));
            GradientDrawable drawable = (GradientDrawable) iconBg.getBackground().mutate();
            drawable.setColor(ContextCompat.getColor(convertView.getContext(), colorArray2[color]));


            Integer icon = Integer.parseInt(result.getString(3));

            // Icon number n resolves to the drawable named "c" + n, e.g. 5 gives c5; an unknown
            // name makes getIdentifier return 0.
            iconType.setImageResource(convertView.getResources().getIdentifier("c" +
                            icon,
                    "drawable", convertView.getContext().getPackageName()));

            if (textType != null) {
                textType.setText(result.getString(4));
            }
            result.close();

            // remark must be non-null; an empty remark hides the remark view.
            if(!remark.equals("")){
                textRemark.setText(remark);
            } else {
                textRemark.setVisibility(View.GONE);

            }

            if (textAmount != null){
                // Type "0" shows as negative in the layout's default colour; any other type shows
                // as positive in green, e.g. 1200.5 gives "+1,200.50".
                if(recordType.equals("0")){
                    textAmount.setText("-"+outputTextAmount);
                } else{
                    textAmount.setText("+"+outputTextAmount);
                    textAmount.setTextColor(Color.parseColor("#1CDF37"));
                }

            }

            textDateheader.setText(date);

            String dateCur = records.get(position).getCreatedAt();
            String dateBef = null;
            if(position > 0){
                dateBef = records.get(position - 1).getCreatedAt();
            }

            // Position 0 always shows its header; a later row shows one only when the previous
            // record's date differs.
            if(dateBef != null && dateBef.equals(dateCur)){
                headerlayout.setVisibility(View.GONE);
            } else {
                headerlayout.setVisibility(View.VISIBLE);
            }

            Double dailyExpense = myDB.getDailyExpense(dateCur,bookCid);
            Double dailyIncome = myDB.getDailyIncome(dateCur,bookCid);
            // Exactly zero expense shows only income and exactly zero income shows only expense,
            // otherwise both appear; the doubles are joined as raw text, so 1200.5 prints as
            // "1200.5".
            if (dailyExpense.equals(0.0)){
                textDailySummary.setText(getContext().getString(R.string.income)+":"+dailyIncome);
            }
            else if (dailyIncome.equals(0.0)) {
                textDailySummary.setText(getContext().getString(R.string.expense)+":"+dailyExpense);
            }
            else {
                textDailySummary.setText(getContext().getString(R.string.expense)+": "+dailyExpense+" "+getContext().getString(R.string.income)+": "+dailyIncome);
            }

            // A new helper is created for every row, so it is closed before getView returns.
            myDB.close();
        }

        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //Get id &  transtype to view data
                String idView = Integer.toString(record.getId());
                String transType = record.getRecordType();
                //set intent to view data and parse the id and transtype
                Intent intent = new Intent(v.getContext(), ViewData.class);
                // Both extras are strings: the int id is converted to text, and valType is the
                // record type as stored.
                intent.putExtra("id", idView);
                intent.putExtra("valType", transType);
                //start intent activity to new screen
                v.getContext().startActivity(intent);

                Log.i("Id: ", idView);
                Log.i("Val Type: ", transType);

            }

        });

        return convertView;
    }



}
