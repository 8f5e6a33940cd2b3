/*
 * Creates a new money record or edits an existing one. The record goes to the server first and is
 * copied into the local SQLite database only after the server answers "success". A segmented
 * control chooses record type "0" or "1"; each switch loads that type's categories into a
 * four-column grid and preselects the first one, and a tap on the grid replaces the choice. Edit
 * mode is chosen when the launching intent carries an isEdit extra, and onResume then fills the
 * form from the local row named by recordId. A successful save sets the refresh_content flag and
 * closes the screen.
 */
package xover.finncitiapp.PageAddRecord;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.Other.DecimalDigitsInputFilter;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

/**
 * The activity is both the segmented control's listener and the category grid's click listener, so
 * recordType and recordCategory change only in onCheckedChanged, categoryViewListClicked and
 * onResume.
 */
public class ActivityAddRecord extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, RecyclerViewClickListener
{
    private SegmentedGroup segmented;
    private TextView tf_amount, tf_date, tf_remark;
    private DatePickerDialog.OnDateSetListener mODSL;
    private SharedPreferences pref;

    /**
     * categoryList holds type "0" categories and categoryList2 holds type "1".
     * categoryViewListClicked picks between them by recordType, so the list on screen must match
     * recordType.
     */
    private ArrayList<Categories> categoryList, categoryList2;
    private RecyclerView categoryView;
    private AdapterCategory adapterCategory;

    private ProgressDialog dialog;

    private DBHelper myDB;

    /**
     * onCreate overwrites this with the intent extra: null means add mode and any non-null value
     * means edit mode.
     */
    private String isEdit = "false";
    private String recordId;

    /**
     * These hold the type and category id sent to the server; "0" in recordCategory is the unset
     * value that the save button rejects.
     */
    private String recordType = "0";
    private String recordCategory = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_record_add);

        View decorView = getWindow().getDecorView();

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        myDB = new DBHelper(this);

        segmented = (SegmentedGroup) findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);

        // If this changes the selection, it runs onCheckedChanged, which loads the type "0"
        // categories and picks the first one.
        segmented.check(R.id.button21);

        initAmount();
        initDate();

        tf_remark = (TextView) findViewById(R.id.tf3);

        isEdit = getIntent().getStringExtra("isEdit");
        recordId = getIntent().getStringExtra("recordId");

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Saving needs a non-empty amount and a chosen category; otherwise only a toast is
                // shown and nothing is sent.
                if(tf_amount.getText().toString().equals("") || recordCategory.equals("0"))
                {
                    Toast.makeText(ActivityAddRecord.this, ""+getString(R.string.pleaseInsertAmount), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Any supplied isEdit extra sends an editRecord request for recordId; without
                    // the extra a new record is added.
                    if(isEdit != null)
                    {
                        editRecord();
                    }
                    else
                    {
                        addRecord();
                    }
                }
            }
        });
    }

    /**
     * The grid and its layout manager are rebuilt on every segment change. The category also
     * resets to the first one in that type's list, so a type with no categories would make get(0)
     * throw IndexOutOfBoundsException.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        GridLayoutManager layoutManager = new GridLayoutManager(ActivityAddRecord.this, 4);
        categoryView = (RecyclerView) findViewById(R.id.listView);
        categoryView.setLayoutManager(layoutManager);

        switch (checkedId)
        {
            case R.id.button21:
                categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
                adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList, "add", ActivityAddRecord.this, 0);
                categoryView.setAdapter(adapterCategory);

                recordType = "0";
                recordCategory = categoryList.get(0).getCategory_id();

                break;
            case R.id.button22:
                categoryList2 = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));
                adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList2, "add", ActivityAddRecord.this, 0);
                categoryView.setAdapter(adapterCategory);

                recordType = "1";
                recordCategory = categoryList2.get(0).getCategory_id();

                break;
        }
    }

    /**
     * Sends an addRecord action built from the form fields and the user_id and acc_book
     * preferences. The call is asynchronous, so the progress dialog stays up until one of the
     * callbacks dismisses it.
     */
    public void addRecord()
    {
        dialog = ProgressDialog.show(ActivityAddRecord.this, "", "Loading...", true);

        // The scalars converter is registered before Gson, so plain String bodies are handled by
        // it and every other type falls through to Gson.
        Retrofit retrofit = new Retrofit
                .Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data data = new Data();

        data.setUserID(pref.getString("user_id", ""));
        data.setRecordAmount(tf_amount.getText().toString());
        data.setRecordCreatedAt(tf_date.getText().toString());
        data.setRecordRemark(""+tf_remark.getText().toString());
        data.setRecordType(recordType);
        // Every request uses a fixed currency and an empty asset.
        data.setRecordCurrency("MYR");
        data.setRecordAsset("");
        data.setCategoryID(recordCategory);
        data.setBookID(pref.getString("acc_book", ""));

        ServerRequest request = new ServerRequest();
        request.setAction("addRecord");
        request.setData(data);

        Log.d("JSON_MSG2",""+new Gson().toJson(data));

        Call<ServerResponse> responseCall = retrofit.create(RequestInterface.class).call(request);
        responseCall.enqueue(new retrofit2.Callback<ServerResponse>()
        {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response)
            {
                ServerResponse resp = response.body();

                // An unreadable body yields null, which is reported as a system error instead of
                // being dereferenced.
                if(resp != null && resp.getMessage().equals("success"))
                {
                    // The local copy reuses the id the server assigned, so local and server
                    // records share ids; a non-numeric record_id makes Integer.parseInt throw
                    // NumberFormatException.
                    Record record = new Record();
                    record.setId(Integer.parseInt(resp.getResult().getRecord_id()));
                    record.setAccountbook(pref.getString("acc_book", ""));
                    record.setUser(pref.getString("user_id", ""));
                    record.setRemark(tf_remark.getText().toString());
                    record.setAmount(tf_amount.getText().toString());
                    record.setAsset("");
                    record.setCategory(recordCategory);
                    record.setCreatedAt(tf_date.getText().toString());
                    record.setRecordType(""+recordType);

                    // If the local insert throws, the exception is only logged: the screen stays
                    // open and the refresh flag is not set.
                    try
                    {
                        myDB.addRecord(record);

                        // onResume reads refresh_content; when it is true, the category list is
                        // reloaded and the flag is reset to false. apply writes it asynchronously.
                        SharedPreferences.Editor ed = pref.edit();
                        ed.putBoolean("refresh_content", true);
                        ed.apply();

                        onBackPressed();
                    }
                    catch (SQLiteException e)
                    {
                        Log.d("#ERRORRR", ""+ e.getLocalizedMessage());
                    }

                }
                else
                {
                    Toast.makeText(ActivityAddRecord.this, ""+(resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }

                // This runs on both branches, so the dialog closes even after onBackPressed has
                // started finishing the screen.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t)
            {
                Toast.makeText(ActivityAddRecord.this, ""+ t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", ""+t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the same request as addRecord but with action editRecord and recordId. On success it
     * updates the existing local row instead of inserting one.
     */
    public void editRecord()
    {
        dialog = ProgressDialog.show(ActivityAddRecord.this, "", "Loading...", true);

        Retrofit retrofit = new Retrofit
                .Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data data = new Data();

        data.setUserID(pref.getString("user_id", ""));
        data.setRecordID(recordId);
        data.setRecordAmount(tf_amount.getText().toString());
        data.setRecordCreatedAt(tf_date.getText().toString());
        data.setRecordRemark(""+tf_remark.getText().toString());
        data.setRecordType(recordType);
        data.setRecordCurrency("MYR");
        data.setRecordAsset("");
        data.setCategoryID(recordCategory);
        data.setBookID(pref.getString("acc_book", ""));

        ServerRequest request = new ServerRequest();
        request.setAction("editRecord");
        request.setData(data);

        Log.d("JSON_MSG2",""+new Gson().toJson(data));

        Call<ServerResponse> responseCall = retrofit.create(RequestInterface.class).call(request);
        responseCall.enqueue(new retrofit2.Callback<ServerResponse>()
        {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response)
            {
                ServerResponse resp = response.body();

                if(resp != null && resp.getMessage().equals("success"))
                {
                    // recordId and recordType must be numeric strings here; the row is updated
                    // with the values still in the form.
                    myDB.updateRecord(Integer.parseInt(recordId), Integer.parseInt(recordType), tf_amount.getText().toString(), tf_remark.getText().toString(), recordCategory, tf_date.getText().toString());

                    SharedPreferences.Editor ed = pref.edit();
                    ed.putBoolean("refresh_content", true);
                    ed.apply();

                    onBackPressed();

                    Toast.makeText(ActivityAddRecord.this, ""+getString(R.string.changeSuccessful), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(ActivityAddRecord.this, ""+(resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t)
            {
                Toast.makeText(ActivityAddRecord.this, ""+ t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", ""+t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * position indexes the list currently shown, which is chosen by recordType, so this relies on
     * the grid and recordType having been set together.
     */
    @Override
    public void categoryViewListClicked(View caller, int position)
    {
        if(recordType.equals("0"))
        {
            recordCategory = categoryList.get(position).getCategory_id();
        }
        else
        {
            recordCategory = categoryList2.get(position).getCategory_id();
        }
    }

    /**
     * Required by the listener interface; it does nothing on this screen.
     */
    @Override
    public void colorViewListClicked(View caller, int position) {}

    public void initAmount()
    {
        tf_amount = (TextView) findViewById(R.id.tf1);
        tf_amount.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(10,2)} );
    }

    /**
     * Shows today's date as yyyy-MM-dd, and a tap lets the user replace it from a date picker.
     */
    public void initDate()
    {
        tf_date = (TextView) findViewById(R.id.tf2);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        tf_date.setText(""+df.format(new Date()));

        tf_date.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Calendar c = Calendar.getInstance();

                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

                // The picker opens on today's date, not on the date already in the field. mODSL is
                // read when the tap happens, after the assignment below, so it is set by then.
                DatePickerDialog mDialog = new DatePickerDialog(ActivityAddRecord.this, android.R.style.Theme_Holo_Light_Dialog_MinWidth, mODSL, year, month, dayOfMonth);

                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mDialog.show();
            }
        });

        mODSL = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
            {
                // DatePicker months are zero-based
                month = month + 1;
                // Zero-pads to the same yyyy-MM-dd shape as the initial text; for example, month
                // index 2 and day 7 become -03-07.
                String date =  year+"-"+String.format("%02d", month)+"-"+String.format("%02d", dayOfMonth);
                tf_date.setText(date);
            }
        };
    }

    public void clickCancel(View v)
    {
        onBackPressed();
    }

    /**
     * Runs after onCreate and on each return to this screen. When refresh_content is set, it only
     * reloads the current type's categories and clears the flag, keeping the form fields and
     * recordCategory. Otherwise edit mode reloads the form from the database and add mode resets
     * to type "0" with its first category; both overwrite what the user entered before leaving.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        GridLayoutManager layoutManager = new GridLayoutManager(ActivityAddRecord.this, 4);
        categoryView = (RecyclerView) findViewById(R.id.listView);
        categoryView.setLayoutManager(layoutManager);

        if(pref.getBoolean("refresh_content", false))
        {
            if(recordType.equals("0"))
            {
                categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
                adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList, "add", ActivityAddRecord.this, 0);
                categoryView.setAdapter(adapterCategory);
            }
            else
            {
                categoryList2 = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));
                adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList2, "add", ActivityAddRecord.this, 0);
                categoryView.setAdapter(adapterCategory);
            }

            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("refresh_content", false);
            ed.apply();
        }
        else
        {
            if(isEdit != null)
            {
                // As read here, column 3 is the type, 4 the category id, 5 the amount, 7 the date
                // and 8 the remark. moveToNext moves onto the first row, which must exist.
                Cursor res = myDB.getDataById(Integer.parseInt(recordId));
                res.moveToNext();

                recordType = res.getString(3);

                tf_amount.setText(res.getString(5));
                tf_date.setText(res.getString(7));
                tf_remark.setText(res.getString(8));

                if(recordType.equals("0"))
                {
                    categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));

                    // Checking the segment runs onCheckedChanged when the selection changes, which
                    // sets recordType and installs a default adapter. The loop then replaces that
                    // adapter with one preselecting the record's category at position.
                    segmented.check(R.id.button21);

                    // The adapter is replaced only when a category id matches; otherwise the one
                    // set earlier stays.
                    for (Categories categories : categoryList)
                    {
                        if(categories.getCategory_id().equals(res.getString(4)))
                        {
                            int position = categoryList.indexOf(categories);
                            adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList, "add", ActivityAddRecord.this, position);
                            categoryView.setAdapter(adapterCategory);
                        }

                    }
                }
                else
                {
                    categoryList2 = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));

                    segmented.check(R.id.button22);

                    for (Categories categories : categoryList2)
                    {
                        if(categories.getCategory_id().equals(res.getString(4)))
                        {
                            int position = categoryList2.indexOf(categories);
                            adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList2, "add", ActivityAddRecord.this, position);
                            categoryView.setAdapter(adapterCategory);
                        }

                    }
                }

                // Checking a segment above chose its first category: keep the record's own.
                recordCategory = res.getString(4);
                res.close();

            }
            else
            {
                // check fires onCheckedChanged only when the selection changes, so the list, type
                // and category are also set explicitly here.
                segmented.check(R.id.button21);
                categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
                adapterCategory = new AdapterCategory(ActivityAddRecord.this, categoryList, "add", ActivityAddRecord.this, 0);
                categoryView.setAdapter(adapterCategory);

                recordType = "0";
                recordCategory = categoryList.get(0).getCategory_id();
            }
        }
    }

    /**
     * Wraps the base context with the language stored under the "languange" preference before the
     * activity is attached to it. Preferences are read from newBase because the activity's own
     * context is not set up yet.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, pref.getString("languange", "")));
    }
}
