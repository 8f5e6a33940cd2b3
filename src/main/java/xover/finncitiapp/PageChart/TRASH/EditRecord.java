/*
 * Loads one stored record by the "id" intent extra, fills either the expense form or the income
 * form with its amount, remark and date, and saves the user's edits. A segmented control switches
 * between the two forms. Each switch sets valtype (1 expense, 2 income), resets the category to a
 * default when the kind changes, and wires the matching date picker, which writes its chosen date
 * into newdate or newdate2. On save, a logged-in user's edit goes to the server first, and the
 * local database is then updated from the server's reply. Otherwise the local database is updated
 * directly. Both paths set the refresh_content preference and leave the screen.
 */
package xover.finncitiapp.PageChart.TRASH;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class EditRecord extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    private DBHelper myDB = new DBHelper(this);
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Today's date as yyyy-MM-dd, shown in the form that does not hold the record so that
     * switching kinds starts from today.
     */
    private String currentDateandTime = sdf.format(new Date());
    private EditText editAmount, editRemark, editAmountb, editRemarkb;
    private TextView editDate, editDateb;
    /**
     * type is the category name saved with the record. date starts as the record's stored date and
     * is replaced on save when a new date was picked.
     */
    private String type, bookCid, date;
    private ConstraintLayout expLayout, incomeLayout;
    private SharedPreferences pref;
    private DatePickerDialog.OnDateSetListener dateListener,dateListener2;
    /**
     * An empty string means the user has not picked a date in that form, so clickSaveBtn keeps the
     * stored date.
     */
    private String newdate = "", newdate2 = "";
    private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    private ImageView image1b, image2b, image3b, image4b, image5b;
    /**
     * valtype is 1 for expense and 2 for income and decides which form clickSaveBtn reads. itemid
     * is the numeric row id of the record being edited.
     */
    private int valtype, itemid;
    private ProgressDialog dialog;
    private String thisitemid;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_record);

        View decorView = getWindow().getDecorView();
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        Intent i = getIntent();
        thisitemid = i.getStringExtra("id");
        // The "id" extra must be a numeric string; a missing or non-numeric value makes parseInt
        // throw and the screen fails to open.
        itemid = Integer.parseInt(thisitemid);

        Cursor res  = myDB.getDataById(itemid);

        // Moves onto the first row, so a record with this id must exist for the column reads below
        // to work.
        res.moveToNext();
        // Column positions used here: 2 account book id, 3 kind, 4 category, 5 amount, 7 date, 8
        // remark.
        valtype = Integer.parseInt(res.getString(3));
        type = res.getString(4);
        // Normalises the amount to two decimals, for example "12.5" becomes "12.50". Locale.US
        // keeps the decimal point a dot.
        String st1 = String.format(Locale.US, "%.2f", Double.parseDouble(res.getString(5)));
        String st2 = res.getString(8);
        bookCid = res.getString(2);
        date = res.getString(7);
        res.close();

        editAmount = (EditText) findViewById(R.id.inputAmount);
        editAmountb = (EditText) findViewById(R.id.inputAmountb);
        editDate = (TextView) findViewById(R.id.date);
        editDateb = (TextView) findViewById(R.id.dateb);
        editRemark = (EditText) findViewById(R.id.inputRemark);
        editRemarkb = (EditText) findViewById(R.id.inputRemarkb);

        if(valtype == 1){
            editAmount.setText(st1);
            if(!st2.isEmpty()){
            editRemark.setText(st2); }
            editDate.setText(date);
            editDateb.setText(currentDateandTime);
        } else {
            editAmountb.setText(st1);
            if(!st2.isEmpty()){
            editRemarkb.setText(st2); }
            editDateb.setText(date);
            editDate.setText(currentDateandTime);
        }

        image1 = (ImageView)findViewById(R.id.image1);
        image2 = (ImageView)findViewById(R.id.image2);
        image3 = (ImageView)findViewById(R.id.image3);
        image4 = (ImageView)findViewById(R.id.image4);
        image5 = (ImageView)findViewById(R.id.image5);
        image6 = (ImageView)findViewById(R.id.image6);
        image7 = (ImageView)findViewById(R.id.image7);
        image8 = (ImageView)findViewById(R.id.image8);
        image9 = (ImageView)findViewById(R.id.image9);

        image1b = (ImageView)findViewById(R.id.image1b);
        image2b = (ImageView)findViewById(R.id.image2b);
        image3b = (ImageView)findViewById(R.id.image3b);
        image4b = (ImageView)findViewById(R.id.image4b);
        image5b = (ImageView)findViewById(R.id.image5b);

        SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);
        // Checking a button fires onCheckedChanged, which shows the right form and wires its date
        // picker. Because valtype already matches here, the record's own category is kept.
        if(valtype == 1){
            segmented.check(R.id.button21);
        } else {
            segmented.check(R.id.button22);
        }

        expLayout = (ConstraintLayout)findViewById(R.id.expenseView);
        incomeLayout = (ConstraintLayout)findViewById(R.id.incomeView);


        Button saveBtn = (Button)findViewById(R.id.saveBtn);

        saveBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                clickSaveBtn();
            }
        });

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Looked up again here because the first call comes from the check in onCreate, which runs
        // before onCreate assigns these fields.
        expLayout = (ConstraintLayout)findViewById(R.id.expenseView);
        incomeLayout = (ConstraintLayout)findViewById(R.id.incomeView);

        switch(checkedId)
        {
            case R.id.button21:
                expLayout.setVisibility(View.VISIBLE);
                incomeLayout.setVisibility(View.GONE);
                // Only a real change from income to expense resets the category to the default
                // expense category and selects the first expense icon.
                if(valtype == 2){
                    type = "吃喝";
                    image1.performClick();
                }
                valtype = 1;
                // Wires the expense date field. Calling it again on each switch just replaces the
                // listener.
                datepicker();
                break;

            case R.id.button22:
                expLayout.setVisibility(View.GONE);
                incomeLayout.setVisibility(View.VISIBLE);
                // The same reset applies in the other direction: a switch from expense to income
                // selects the first income icon and sets the default income category.
                if(valtype == 1){
                    image1b.performClick();
                    type = "工资";
                }
                valtype = 2;
                datepicker2();
                break;
        }
    }

    public void clickSaveBtn() {
        String amount = "", remark = "";

        if(valtype == 1) { //expense
            amount = editAmount.getText().toString();
            remark = editRemark.getText().toString();
            // A date picked in the expense form overrides the stored date; the income form's pick
            // in newdate2 is ignored here.
            if(!newdate.equals("")){
                date = newdate;
            }
        } else { //income
            amount = editAmountb.getText().toString();
            remark = editRemarkb.getText().toString();
            if(!newdate2.equals("")){
                date = newdate2;
            }
        }

        // Only an empty amount is rejected; any other text is passed on as typed.
        if (!amount.equals("")) {

            // changing date and time format, database and online datetime are different, ONLINE: 16:00
            DateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            // This local name shadows the field newdate from here on; the field was already read
            // above. Every character besides yyyy, MM and dd is literal text, so 2018-03-14
            // formats as "2018-03-14 16:00:00 +0000".
            DateFormat newdate = new SimpleDateFormat("yyyy-MM-dd 16:00:00 +0000");

            if(pref.getBoolean("isLoggedIn", false)) { // if logged in, update on the server

                String sendDate = date;

                try {
                    // Shifts the date back one day before sending, for example "2018-03-15"
                    // becomes "2018-03-14 16:00:00 +0000". If parsing fails, sendDate stays as the
                    // plain stored date.
                    Date date2 = simpleDate.parse(sendDate);
                    Calendar c = Calendar.getInstance();
                    c.setTime(date2);
                    c.add(Calendar.DATE, -1);
                    Date date3 = c.getTime();
                    sendDate = newdate.format(date3);
                    Log.d("newdate", "" + sendDate );
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String recordType = (valtype == 1 ? "支出" : "收入");

                Record record = new Record();

                record.setAccountbook(bookCid);
                record.setUser(pref.getString("user_id", ""));
                record.setCreatedAt(sendDate);
                record.setRecordType(recordType);
                record.setRemark(remark);
                // The server amount carries a "¥" prefix, which the reply handler strips again
                // with substring(1).
                record.setAmount("¥" + amount);
                record.setAsset("现金");
                record.setCategory(type);
                record.setRecord_id(itemid + "");

                Log.d("JSON_MSG", "" + new Gson().toJson(record));

                // The spinner stays up until one of the callbacks below dismisses it.
                dialog = ProgressDialog.show(EditRecord.this, "", "loading...", true);
                // Retrofit tries converter factories in the order they are added, so scalar types
                // are handled before Gson.
                RequestInterface requestInterface = new Retrofit.Builder()
                        .addConverterFactory(ScalarsConverterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(Constants.BASE_URL)
                        .build().create(RequestInterface.class);

                ServerRequest serverRequest = new ServerRequest();
                serverRequest.setMessage("editRecord");
                serverRequest.setRecord(record);
                Call<ServerResponse> response = requestInterface.editRecord(serverRequest);

                // A final local so the callback dismisses the dialog shown for this request, even
                // if the field is reassigned later.
                final DialogInterface dialog2 = dialog;

                response.enqueue(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                        ServerResponse resp = response.body();
                        Log.d("IMP_MESSAGE", (resp == null ? null : resp.getMessage()) + "");

                        // A null body or any status other than "200" counts as failure and only
                        // shows a toast.
                        if (resp != null && resp.getStatus().equals("200")){

                            // Any record type other than "支出" is stored locally as income (2).
                            int thistype = (resp.getRecord().getRecord_type().equals("支出") ? 1 : 2);

                            // changing date format, add 1 day
                            String localDate = null;

                            try {
                                // Parses only the leading yyyy-MM-dd of the server's timestamp and
                                // adds one day back, so "2018-03-14 16:00:00 +0000" becomes
                                // "2018-03-15". On a parse failure localDate stays null.
                                Date date2 = simpleDate.parse(resp.getRecord().getRecord_createdAt());
                                Calendar c = Calendar.getInstance();
                                c.setTime(date2);
                                c.add(Calendar.DATE, 1);
                                Date date3 = c.getTime();
                                localDate = simpleDate.format(date3);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The local row is written from the server's echoed values, not from
                            // the form.
                            myDB.updateRecord(
                                    Integer.parseInt(resp.getRecord().getRecord_id()),
                                    thistype,
                                    resp.getRecord().getRecord_amount().substring(1),
                                    resp.getRecord().getRecord_remark(),
                                    resp.getRecord().getRecord_category(),
                                    localDate
                            );

                            SharedPreferences.Editor editor2 = pref.edit();
                            editor2.putBoolean("refresh_content", true);
                            editor2.apply();

                            onBackPressed();
                            Toast.makeText(EditRecord.this, "Expense updated", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EditRecord.this, "Edit Fail", Toast.LENGTH_SHORT).show();
                        }
                        // Reached on both success and failure branches, so the spinner never
                        // outlives the response.
                        dialog2.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ServerResponse> call, Throwable t) {

                        Log.d("ERROR MESSAGE", "" + t.getLocalizedMessage());
                        // A network failure only logs the error; the screen stays open with the
                        // entered values.
                        dialog2.dismiss();
                    }
                });
            }
            else { // if not logged in, update sqlite

                // The offline path stores the amount without "¥" and the date without the one-day
                // shift.
                myDB.updateRecord(itemid, valtype, amount, remark, type, date);

                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("refresh_content", true);
                editor.apply();

                onBackPressed();
                Toast.makeText(this, "Expense updated", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please insert an amount", Toast.LENGTH_SHORT).show();
        }
    }

    public void editAction() {
    }

    //Backward top-left button
    public void clickCancel(View v) {
        onBackPressed();
    }

    //Date picker expense view
    public void datepicker(){
        editDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date currently shown in the field.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        EditRecord.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        dateListener2,
                        year, month, day);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        // Assigned after the click listener is set, which still works because the listener is read
        // only when a click builds the dialog.
        dateListener2 = new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day){
                // DatePicker months are 0-based. For example year 2018, month 2, day 5 gives
                // "2018-03-05".
                month = month + 1;
                String st1 = String.format("%02d", month);
                String st2 = String.format("%02d", day);
                newdate = year + "-" + st1 + "-" + st2;
                editDate.setText(newdate);
            }
        };
    }

    //Date picker income view
    public void datepicker2(){
        editDateb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(
                        EditRecord.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        dateListener,
                        year, month, day);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        dateListener = new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day){
                month = month + 1;
                String st1 = String.format("%02d", month);
                String st2 = String.format("%02d", day);
                // Same formatting as the expense picker, stored in newdate2, which clickSaveBtn
                // reads only when valtype is 2.
                newdate2 = year + "-" + st1 + "-" + st2;
                editDateb.setText(newdate2);
            }
        };
    }


}
