/*
 * Collects one expense or income entry and saves it. A segmented toggle picks which of two input
 * forms is shown and sets the record kind and default category. Two date pickers share one
 * picked-date field. On save, the amount and remark come from the visible form. A logged-in user's
 * record is posted to the server with Retrofit and, once the server confirms, rebuilt from the
 * reply and written to the local database; otherwise the record takes the next id from preferences
 * and goes straight into the database, and either path sets refresh_content and closes the screen.
 */
package xover.finncitiapp.PageChart.TRASH;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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

import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

/**
 * Also acts as the listener of the segmented toggle, so onCheckedChanged below receives its
 * changes.
 */
public class AddRecord extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Default shared preferences: read for acc_book, user_id, isLoggedIn and record_id, and
     * written for record_id and refresh_content.
     */
    private SharedPreferences pref;

    private ImageView image1, image2, image3, image4, image5, image6, image7, image8, image9;
    private ImageView image1b, image2b, image3b, image4b, image5b;

    private ConstraintLayout expLayout, incomeLayout;
    private EditText amountinput, remarkinput;
    private EditText amountinputb, remarkinputb;

    /**
     * Local database helper; each completed save ends in its addRecord.
     */
    private DBHelper mDBHelper = new DBHelper(this);

    private ProgressDialog dialog;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    private DatePickerDialog.OnDateSetListener dateSetListenerB;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Today's date as yyyy-MM-dd, taken when the activity is built. On save it is replaced by a
     * picked date, and the replacement stays for later saves.
     */
    private String currentDateandTime = sdf.format(new Date());
    /**
     * Last date chosen in either picker; empty means none was chosen, so the save keeps today's
     * date.
     */
    private String newdate = "";
    private String stramount , strremark;
    /**
     * Category sent with the record; whenever onCheckedChanged runs it replaces this value with
     * the default category of the chosen side.
     */
    private String type = "Diet";
    /**
     * 1 while button21 (expense form) is chosen, 2 for button22 (income form); it selects the
     * input fields, the server record type and the local record type.
     */
    private int valtype = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_record);

        View decorView = getWindow().getDecorView();
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;

        decorView.setSystemUiVisibility(uiOptions);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // The image views are found before the segmented group is checked below, because
        // onCheckedChanged clicks image1 or image1b.
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        image5 = (ImageView) findViewById(R.id.image5);
        image6 = (ImageView) findViewById(R.id.image6);
        image7 = (ImageView) findViewById(R.id.image7);
        image8 = (ImageView) findViewById(R.id.image8);
        image9 = (ImageView) findViewById(R.id.image9);

        image1b = (ImageView) findViewById(R.id.image1b);
        image2b = (ImageView) findViewById(R.id.image2b);
        image3b = (ImageView) findViewById(R.id.image3b);
        image4b = (ImageView) findViewById(R.id.image4b);
        image5b = (ImageView) findViewById(R.id.image5b);

        SegmentedGroup segmentedGroup = (SegmentedGroup) findViewById(R.id.segmented);
        segmentedGroup.setOnCheckedChangeListener(this);
        // Starts the screen on the expense form; if this changes the checked button, the listener
        // set just above runs at once.
        segmentedGroup.check(R.id.button21);

        expLayout = (ConstraintLayout) findViewById(R.id.expenseView);
        incomeLayout = (ConstraintLayout) findViewById(R.id.incomeView);

        TextView newDate = (TextView) findViewById(R.id.date);
        // Both date labels start at today's date, matching currentDateandTime, which is used when
        // no date is picked.
        newDate.setText(currentDateandTime);
        TextView newDateb = (TextView) findViewById(R.id.dateb);
        newDateb.setText(currentDateandTime);

        // Wires each label to open its own picker; both pickers write the shared newdate.
        datepicker();
        datepicker2();

        amountinput = (EditText) findViewById(R.id.inputAmount);
        remarkinput = (EditText) findViewById(R.id.inputRemark);
        amountinputb = (EditText) findViewById(R.id.inputAmountb);
        remarkinputb = (EditText) findViewById(R.id.inputRemarkb);

        final Button saveBtn = (Button) findViewById(R.id.saveBtn);

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSaveBtn();
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The layouts are looked up again here because this can run from the check() call in
        // onCreate, before the fields are assigned there.
        expLayout = (ConstraintLayout) findViewById(R.id.expenseView);
        incomeLayout = (ConstraintLayout) findViewById(R.id.incomeView);
        switch (checkedId) {
            case R.id.button21:
                expLayout.setVisibility(View.VISIBLE);
                incomeLayout.setVisibility(View.GONE);
                // type is set after this click returns, so the default category below is what
                // holds once the switch ends.
                image1.performClick();
                type = "吃喝";
                valtype = 1;
                break;
            case R.id.button22:
                expLayout.setVisibility(View.GONE);
                incomeLayout.setVisibility(View.VISIBLE);
                image1b.performClick();
                type = "工资";
                valtype = 2;
                break;
            default:
                break;
        }
    }


    public void clickSaveBtn() {

        // Only the visible form's fields are read; input left in the hidden form is ignored.
        if (valtype == 1) {
            stramount = amountinput.getText().toString();
            strremark = remarkinput.getText().toString();
        } else {
            stramount = amountinputb.getText().toString();
            strremark = remarkinputb.getText().toString();
        }
        // A picked date overrides today's date for this save and any later one.
        if (!newdate.equals("")) {
            currentDateandTime = newdate;
        }

        // An empty amount or a lone decimal point is rejected here. Any other text goes straight to
        // parseDouble.
        if (!stramount.matches("\\.?")) {
            double amount = Double.parseDouble(stramount);
            // Empty account book when none is stored.
            String acc_book = pref.getString("acc_book", "");
            // Logged-in users save through the server first; everyone else saves only to the local
            // database.
            if(pref.getBoolean("isLoggedIn", false)) {
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // Digits, colons, the space and the plus sign are not pattern letters, so only
                // yyyy-MM-dd is filled in and the time and offset are fixed text. Example: a
                // picked tenth of a month is sent as the ninth followed by 16:00:00 +0000; on the
                // first of a month Calendar rolls back to the last day of the previous month.
                DateFormat f = new SimpleDateFormat("yyyy-MM-dd 16:00:00 +0000", Locale.CHINA);
                // The server stores local midnight as 16:00 UTC of the previous day. The shifted
                // date is kept apart, so a second save shifts the picked day again only once.
                String sendDate = currentDateandTime;
                try {
                    // If parsing fails the trace is printed and sendDate stays the unshifted
                    // yyyy-MM-dd text.
                    Date date = formatter.parse(currentDateandTime);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    cal.add(Calendar.DATE, -1);
                    Date newd = cal.getTime();
                    sendDate = f.format(newd);
                    Log.d("DATEEE", "" + newd);
                    Log.d("newdate", "" + sendDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Server record type is 支出 for valtype 1 and 收入 otherwise.
                String rec_type = "收入";
                if(valtype == 1) {
                    rec_type = "支出";
                }
                Record newRecord = new Record();
                newRecord.setAccountbook(acc_book);
                newRecord.setUser(pref.getString("user_id", ""));
                newRecord.setCreatedAt(sendDate);
                newRecord.setRecordType(rec_type);
                newRecord.setRemark(strremark);
                // Server amounts carry a ¥ prefix and Double.toString form, so an input of 12 is
                // sent as ¥12.0.
                newRecord.setAmount("¥" +Double.toString(amount));
                newRecord.setAsset("现金");
                newRecord.setCategory(type);

                // Indeterminate progress dialog; both callbacks below dismiss it.
                dialog = ProgressDialog.show(AddRecord.this, "",
                        "loading...", true);

                // A new Retrofit client is built on every save, with Gson converting the request
                // and the reply.
                Retrofit  retrofit = new Retrofit.Builder()
                        .baseUrl(Constants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();

                RequestInterface requestInterface = retrofit.create(RequestInterface.class);

                ServerRequest request = new ServerRequest();
                request.setMessage("addRecord");
                request.setRecord(newRecord);
                // enqueue runs the call in the background and, on Android, delivers onResponse or
                // onFailure on the main thread, where the Toasts and dialog calls below run.
                Call<ServerResponse> response = requestInterface.addRecord(request);
                Log.d("JSON_MSG", "" +new Gson().toJson(newRecord));
                response.enqueue(new Callback<ServerResponse>() {
                    @Override
                    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                        ServerResponse resp = response.body();
                        Log.d("IMP_MESSAGE", "" + (resp == null ? null : resp.getMessage()));
                        // Only this exact message counts as success. Any other message, or none, is
                        // logged and the screen stays open with its inputs intact.
                        if (resp != null && resp.getMessage().equals("Successfully create Record")) {
                            Record newRecord = new Record();
                            // The local copy takes its id from the server reply, so that id must
                            // be an integer string or parseInt throws.
                            newRecord.setId(Integer.parseInt(resp.getRecord().getRecord_id()));
                            newRecord.setAccountbook(resp.getRecord().getRecord_book());
                            newRecord.setUser(resp.getRecord().getRecord_user());
                            newRecord.setRemark(resp.getRecord().getRecord_remark());
                            // substring(1) drops the first character, the ¥ added when sending, so
                            // ¥12.0 is stored as 12.0, like local-only records.
                            newRecord.setAmount(resp.getRecord().getRecord_amount().substring(1));
                            newRecord.setAsset(resp.getRecord().getRecord_asset());
                            newRecord.setCategory(resp.getRecord().getRecord_category());
                            // The local database keeps record type as 1 or 2, the same values
                            // valtype gives local-only records.
                            if(resp.getRecord().getRecord_type().equals("支出") ) {
                                newRecord.setRecordType("1");
                            } else {
                                newRecord.setRecordType("2");
                            }
                            // Shift the server date back to the local day
                            String newDate = null;
                            try {
                                // DateFormat.parse reads the leading yyyy-MM-dd and ignores the
                                // rest of the server text, so a reply of the ninth at 16:00:00
                                // +0000 becomes the tenth again. If parsing fails, newDate stays
                                // null and the record is stored with a null date.
                                Date date = formatter.parse(resp.getRecord().getRecord_createdAt());
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(date);
                                cal.add(Calendar.DATE, 1);
                                Date newd = cal.getTime();
                                newDate = formatter.format(newd);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            newRecord.setCreatedAt(newDate);
                            mDBHelper.addRecord(newRecord);
                            Toast.makeText(AddRecord.this, "New expense added", Toast.LENGTH_SHORT).show();
                            // refresh_content is set to true before closing; apply writes it in
                            // the background.
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putBoolean("refresh_content",true);
                            editor.apply();
                            onBackPressed();
                        } else {
                            Log.d("ERROR MESSAGE", ""+(resp == null ? null : resp.getMessage()));
                        }
                        // Reached for success and non-success replies alike, so the dialog closes
                        // after any reply that gets this far.
                        dialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<ServerResponse> call, Throwable t) {
                        // Network or conversion errors end here; no record is stored and the
                        // inputs stay as typed.
                        Toast.makeText(AddRecord.this, "Login Failed, " + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        Log.d("ERROR MESSAGE", ""+t.getLocalizedMessage());
                        dialog.dismiss();
                    }
                });
            } else {
                Record newRecord = new Record();
                // Local ids continue from the number stored under record_id, and an empty or
                // non-numeric value makes parseInt throw NumberFormatException. Example: a stored
                // 41 gives this record id 42, and 42 is written back below.
                int curr_id = Integer.parseInt(pref.getString("record_id", ""));
                curr_id += 1;
                newRecord.setId(curr_id);
                newRecord.setAccountbook(acc_book);
                newRecord.setUser(pref.getString("user_id", ""));
                // Local-only records keep the picked yyyy-MM-dd unshifted and a plain amount
                // without the ¥ prefix.
                newRecord.setCreatedAt(currentDateandTime);
                newRecord.setRecordType(Integer.toString(valtype));
                newRecord.setRemark(strremark);
                newRecord.setAmount(Double.toString(amount));
                newRecord.setAsset("现金");
                newRecord.setCategory(type);

                mDBHelper.addRecord(newRecord);

                Toast.makeText(this, "New expense added", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("record_id", ""+curr_id);
                editor.putBoolean("refresh_content",true);
                editor.apply();
                onBackPressed();
            }
        } else {
            // Empty amount or a lone dot: nothing is saved and the screen stays open.
            Toast.makeText(AddRecord.this, "Please insert an amount", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets up the expense form's date label; datepicker2 does the same for the income label.
     */
    public void datepicker() {
        final TextView pickDate = (TextView) findViewById(R.id.date);
        pickDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on today's date each time, not on a date picked earlier.
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                // dateSetListener is read when the label is clicked, which is after the assignment
                // below has already run in onCreate.
                DatePickerDialog dialog = new DatePickerDialog(
                        AddRecord.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        dateSetListener,
                        year,month,day);
                // Transparent window background, so only the Holo dialog content shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        dateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, so one is added; both parts are zero-padded so
                // newdate matches the yyyy-MM-dd pattern parsed on save. For example, month index
                // 2 and day 5 become 03 and 05.
                String m = String.format("%02d", month+1);
                String d = String.format("%02d", dayOfMonth);
                // newdate is shared with the income picker, so the last date picked in either form
                // is the one saved.
                newdate = year+"-"+m+"-"+d;
                pickDate.setText(newdate);
            }
        };
    }

    /**
     * Same as datepicker, for the income form's label and its own listener field.
     */
    public void datepicker2() {
        final TextView pickDate2 = (TextView) findViewById(R.id.dateb);
        pickDate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dialog = new DatePickerDialog(
                        AddRecord.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        dateSetListenerB,
                        year,month,day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        dateSetListenerB = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                String m = String.format("%02d", month+1);
                String d = String.format("%02d", dayOfMonth);
                newdate = year+"-"+ m +"-"+d;
                pickDate2.setText(newdate);
            }
        };
    }

    /**
     * Leaves the screen the same way as the back key, saving nothing.
     */
    public void clickCancel(View view) {
        onBackPressed();
    }
}
