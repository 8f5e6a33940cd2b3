/*
 * Binds each Record into a calendar list row. It inflates the row layout and looks up the record's
 * category through DBHelper. That category row colors the icon background, picks the icon drawable
 * and sets the category label. The row then shows the remark and a signed, formatted amount.
 * Tapping a row opens ViewData with the record's id and type as string extras. Rows are read by
 * position from the list given to the constructor.
 */
package xover.finncitiapp.PageCalendar;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import xover.finncitiapp.TabDashboard.ViewData;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;

public class CalendarListAdapter extends ArrayAdapter<Record> {

    private LayoutInflater mInflater;
    private ArrayList<Record> records;
    private int mViewResourceId;

    /**
     * Category colors, indexed by the integer in column 2 of the category row. With eight entries,
     * only indexes 0 to 7 map to a color; for example, a stored "3" picks R.color.category4.
     */
    int[] colorArray = new int[]{R.color.category1, R.color.category2, R.color.category3, R.color.category4,
            R.color.category5, R.color.category6, R.color.category7, R.color.category8};
    /**
     * Groups thousands and always shows two decimals, so an amount of 1234.5 is shown as 1,234.50.
     */
    DecimalFormat dcf = new DecimalFormat("#,###.00");

    public CalendarListAdapter(Context context, int textViewResourceId, ArrayList<Record> records) {
        super(context, textViewResourceId, records);
        this.records = records;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        // A fresh row is inflated on every call and the passed convertView is not reused.
        convertView = mInflater.inflate(mViewResourceId, null);
        final Record record = records.get(position);

        // A new DBHelper is opened for each row and closed once the category lookup is done.
        DBHelper myDB = new DBHelper(convertView.getContext());

        if (record != null) {

            RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.imagebg);
            ImageView icon = (ImageView) convertView.findViewById(R.id.imageIcon2);
            TextView type = (TextView) convertView.findViewById(R.id.textType);
            TextView remark = (TextView) convertView.findViewById(R.id.textRemark);
            TextView amount = (TextView) convertView.findViewById(R.id.textAmount);

            String strCid = record.getCategory();
            String strRemark = record.getRemark();
            // The amount is stored as a string and parsed here. The sign shown later comes from
            // the record type, not from this value.
            Double doubleAmount = Double.parseDouble(record.getAmount());
            String strAmount = dcf.format(doubleAmount);
            String valueType = record.getRecordType();

            Cursor categoryData = myDB.getCategoryById(strCid);
            // Moves to the first row of the result; columns 2, 3 and 4 below are all read from
            // this single category row.
            categoryData.moveToNext();

            int colorId = Integer.parseInt(categoryData.getString(2));
            // mutate() gives this row's background its own drawable state, so setting the color
            // does not recolor other rows that share the same background resource.
            GradientDrawable gradientDrawable = (GradientDrawable) layout.getBackground().mutate();
            gradientDrawable.setColor(ContextCompat.getColor(convertView.getContext(), colorArray[colorId]));

            int iconId = Integer.parseInt(categoryData.getString(3));
            // The icon number becomes a drawable name by prefixing c, so an icon value of 5 loads
            // the drawable named c5 from this package.
            icon.setImageResource(convertView.getResources().getIdentifier("c"+iconId+"", "drawable", convertView.getContext().getPackageName()));

            if (type != null) {
                type.setText(categoryData.getString(4));
            }
            categoryData.close();
            myDB.close();
            // An empty remark hides the remark line rather than leaving a blank gap.
            if(!strRemark.equals("")){
                remark.setText(strRemark);
            } else {
                remark.setVisibility(View.GONE);
            }
            if (amount != null) {
                // Record type "0" (expense) is shown with a minus sign. Every other type gets a
                // plus sign and green text.
                if (valueType.equals("0")) {
                    amount.setText("-"+strAmount);
                } else {
                    amount.setText("+"+strAmount);
                    amount.setTextColor(Color.parseColor("#1CDF37"));
                }
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String recordId = Integer.toString(record.getId());
                String valueType = record.getRecordType();

                Intent i = new Intent(view.getContext(), ViewData.class);
                // Both extras are strings: the numeric id is converted first, and the record type
                // is passed as stored.
                i.putExtra("id", recordId);
                i.putExtra("valType", valueType);
                view.getContext().startActivity(i);

                Log.i("Id: ", recordId);
                Log.i("Val Type: ", valueType);

            }
        });

        return convertView;
    }

}
