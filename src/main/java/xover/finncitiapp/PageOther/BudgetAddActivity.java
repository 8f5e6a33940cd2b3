/*
 * Collects a new budget's amount, date, remark, record type, category and repeat type, and posts
 * them to the server as an addBudget request. The segmented control picks record type "0" or "1",
 * which decides which category list the local DBHelper loads into a four-column grid, and grid
 * taps then set recordCategory. recordType, recordCategory and budgetType are shared between the
 * listeners and are read only when Save passes its check and addBudget builds the request. A
 * "success" reply closes the screen; any other reply or a network failure shows a toast and keeps
 * the screen open.
 */
package xover.finncitiapp.PageOther;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.view.Window;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.Other.DecimalDigitsInputFilter;
import xover.finncitiapp.PageAddRecord.AdapterCategory;
import xover.finncitiapp.PageAddRecord.RecyclerViewClickListener;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class BudgetAddActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, RecyclerViewClickListener {
     private RecyclerView categoryView;
     private AdapterCategory adapterCategory;
     /**
      * There is one list per record type so categoryViewListClicked can index whichever list the
      * grid is currently showing.
      */
     private ArrayList<Categories> categoryList;
     private ArrayList<Categories> categoryList2;
     private SegmentedGroup segmented;

     /**
      * These codes are sent to the server as they are: recordType follows the segmented button,
      * recordCategory "0" means no category is chosen and blocks saving, and budgetType holds the
      * picker index, "0" for the first entry and "1" for the second.
      */
     private String recordType = "0", recordCategory = "0", budgetType = "0";
     private DBHelper myDB;
     private TextView tf_amount, tf_date, tf_remark;
     private SharedPreferences pref;
     private ProgressDialog dialog;

     /**
      * It is assigned in initDate after the date field's click listener is set; that listener
      * reads this field only when tapped, so it is already set by then.
      */
     private DatePickerDialog.OnDateSetListener mOnDateSetListener;

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_budget_add);

          View decorView = getWindow().getDecorView();
          Window window = this.getWindow();
          window.setStatusBarColor(Color.parseColor("#000000"));
          decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

          pref = PreferenceManager.getDefaultSharedPreferences(this);

          myDB = new DBHelper(this);

          segmented = (SegmentedGroup) findViewById(R.id.segmented);
          segmented.setOnCheckedChangeListener(this);
          // Checking the first button here fires onCheckedChanged, which loads the type "0"
          // categories and preselects the first one, so recordCategory is no longer "0" before
          // Save can be pressed.
          segmented.check(R.id.button21);

          initAmount();
          initDate();
          tf_remark = (TextView) findViewById(R.id.tf3);
          initBudgetType();

          findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    // An empty amount or a category still at "0" blocks the request, and the toast
                    // is shown instead.
                    if (tf_amount.getText().toString().equals("") || recordCategory.equals("0")) {
                         Toast.makeText(BudgetAddActivity.this, "" + getString(R.string.pleaseInsertAmount), Toast.LENGTH_SHORT).show();
                    } else {
                         addBudget();
                    }

               }
          });
     }

     public void addBudget() {
          // The dialog is not cancelable, so it blocks input until one of the two Retrofit
          // callbacks below dismisses it.
          dialog = ProgressDialog.show(this, "", "Loading...", true);
          Retrofit retrofit = new Retrofit.Builder()
                  .addConverterFactory(ScalarsConverterFactory.create())
                  .addConverterFactory(GsonConverterFactory.create())
                  .baseUrl(Constants.BASE_URL)
                  .build();

          Data data = new Data();
          // If the preferences are missing, empty strings are sent for the user and book ids
          // rather than failing here.
          data.setUserID(pref.getString("user_id", ""));
          data.setRecordAmount(tf_amount.getText().toString());
          data.setBudgetDate(tf_date.getText().toString());
          // A fixed prefix is placed before whatever remark text the user typed, even when that
          // text is empty.
          data.setRecordRemark("(每月预算) " + tf_remark.getText().toString());
          data.setRecordType(recordType);
          // Currency is always "MYR" and the asset is always empty for budgets created here.
          data.setRecordCurrency("MYR");
          data.setRecordAsset("");
          data.setCategoryID(recordCategory);
          data.setBudgetType(budgetType);
          data.setBookID(pref.getString("acc_book", ""));

          ServerRequest request = new ServerRequest();
          request.setAction("addBudget");
          request.setData(data);

          Log.d("JSON_MSG", "" + new Gson().toJson(data));

          RequestInterface apiService =
                  retrofit.create(RequestInterface.class);

          Call<ServerResponse> response = apiService.call(request);
          // enqueue runs the call off the main thread; on Android, Retrofit delivers these
          // callbacks back on the main thread, so they can touch views and show toasts.
          response.enqueue(new Callback<ServerResponse>() {
               @Override
               public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                    ServerResponse resp = response.body();
                    // Only the exact message "success" counts as saved. onBackPressed then leaves
                    // the screen, so no field is reset here.
                    if (resp != null && resp.getMessage().equals("success")) {
                         onBackPressed();
                    } else {
                         // A null body, which Retrofit gives for a non-2xx status, falls back to
                         // the generic system error text; otherwise the server's own message is
                         // shown.
                         Toast.makeText(BudgetAddActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    dialog.dismiss();
               }

               @Override
               public void onFailure(Call<ServerResponse> call, Throwable t) {
                    Toast.makeText(BudgetAddActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                    dialog.dismiss();
               }
          });
     }

     @Override
     public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
          // The layout manager and adapter are rebuilt on every check change, so the grid always
          // shows the database contents at that moment.
          GridLayoutManager layoutManager = new GridLayoutManager(BudgetAddActivity.this, 4);
          categoryView = (RecyclerView) findViewById(R.id.listView);
          categoryView.setLayoutManager(layoutManager);

          switch (checkedId) {
               case R.id.button21:
                    categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
                    adapterCategory = new AdapterCategory(BudgetAddActivity.this, categoryList, "add", BudgetAddActivity.this, 0);
                    categoryView.setAdapter(adapterCategory);
                    recordType = "0";
                    // The first category becomes the default selection, so this type must have at
                    // least one category, or get(0) throws.
                    recordCategory = categoryList.get(0).getCategory_id();
                    break;
               case R.id.button22:
                    categoryList2 = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));
                    adapterCategory = new AdapterCategory(BudgetAddActivity.this, categoryList2, "add", BudgetAddActivity.this, 0);
                    categoryView.setAdapter(adapterCategory);
                    recordType = "1";
                    // The type "1" branch mirrors the one above, but it fills categoryList2.
                    recordCategory = categoryList2.get(0).getCategory_id();
                    break;
          }
     }

     @Override
     protected void onResume() {
          super.onResume();
          // This runs after onCreate and again on every return to the screen, so it decides
          // whether to keep or reset the current selection.
          GridLayoutManager layoutManager = new GridLayoutManager(BudgetAddActivity.this, 4);
          categoryView = (RecyclerView) findViewById(R.id.listView);
          categoryView.setLayoutManager(layoutManager);

          // Reload the categories of the current type when they were changed elsewhere
          if (pref.getBoolean("refresh_content", false)) {
               // On refresh, the current type and the chosen recordCategory are kept and only the
               // list contents are reloaded. The flag is then cleared so the next resume takes the
               // reset path.
               if (recordType.equals("0")) {
                    categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
                    adapterCategory = new AdapterCategory(BudgetAddActivity.this, categoryList, "add", BudgetAddActivity.this, 0);
                    categoryView.setAdapter(adapterCategory);
               } else {
                    categoryList2 = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));
                    adapterCategory = new AdapterCategory(BudgetAddActivity.this, categoryList2, "add", BudgetAddActivity.this, 0);
                    categoryView.setAdapter(adapterCategory);
               }
               SharedPreferences.Editor prefEditor = pref.edit();
               prefEditor.putBoolean("refresh_content", false);
               prefEditor.apply();
          } else {
               // This resets to type "0". RadioGroup.check does nothing when that button is
               // already checked, so the list and the default category are reloaded explicitly
               // below instead of relying on onCheckedChanged.
               segmented.check(R.id.button21);
               categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
               adapterCategory = new AdapterCategory(BudgetAddActivity.this, categoryList, "add", BudgetAddActivity.this, 0);
               categoryView.setAdapter(adapterCategory);
               recordType = "0";
               recordCategory = categoryList.get(0).getCategory_id();
          }
     }

     /**
      * RecyclerViewClickListener requires this method; colour taps have no effect on this screen.
      */
     @Override
     public void colorViewListClicked(View v, int position) {

     }

     @Override
     public void categoryViewListClicked(View v, int position) {
          // position indexes the list the current adapter was built from, which is the one that
          // matches recordType.
          if (recordType.equals("0")) {
               recordCategory = categoryList.get(position).getCategory_id();
          } else {
               recordCategory = categoryList2.get(position).getCategory_id();
          }
     }

     public void initAmount() {
          tf_amount = (TextView) findViewById(R.id.tf1);
          // Amount input goes through DecimalDigitsInputFilter, built with 10 and 2.
          tf_amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(10, 2)});
     }

     public void initDate() {
          tf_date = (TextView) findViewById(R.id.tf2);
          DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


          // The default text is new Date() passed through DateUtil.addDays with 1, then formatted
          // as yyyy-MM-dd, the same pattern onDateSet writes.
          Date dNext = DateUtil.addDays(new Date(), 1);

          tf_date.setText("" + dateFormat.format(dNext));

          tf_date.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                    // The picker opens on the current day, not on the date already shown in the
                    // field.
                    Calendar cal = Calendar.getInstance();
                    int year = cal.get(Calendar.YEAR);
                    int month = cal.get(Calendar.MONTH);
                    int day = cal.get(Calendar.DAY_OF_MONTH);

                    DatePickerDialog dialog = new DatePickerDialog(
                            BudgetAddActivity.this,
                            android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                            mOnDateSetListener,
                            year, month, day);

                    // A transparent window background lets the Holo dialog theme draw without the
                    // default frame behind it.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
               }
          });

          mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
               @Override
               public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based, so month 0 and day 5 become "-01-05" after
                    // the +1 and the two-digit padding.
                    month = month + 1;
                    String date = year + "-" + String.format("%02d", month) + "-" + String.format("%02d", day);
                    tf_date.setText(date);
               }
          };
     }

     public void initBudgetType() {
          final TextView btnPicker = (TextView) findViewById(R.id.tf4);

          btnPicker.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {


                    final RelativeLayout parent = new RelativeLayout(BudgetAddActivity.this);
                    final NumberPicker picker = new NumberPicker(BudgetAddActivity.this);

                    // Order matters: picker index 0 shows monthly repeat and index 1 shows no
                    // repeat, and that index becomes budgetType.
                    final String[] budgetTypes = {
                            "" + getString(R.string.monthlyRepeat),
                            "" + getString(R.string.noRepeat),
                    };

                    picker.setMinValue(0);
                    picker.setMaxValue(1);
                    picker.setDisplayedValues(budgetTypes);
                    // Blocking descendant focus keeps the picker's text field from taking focus,
                    // so values are chosen by scrolling rather than typing.
                    picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                    // With wrapping off, the two-entry wheel stops at each end instead of cycling.
                    picker.setWrapSelectorWheel(false);

                    RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(50, 50);
                    RelativeLayout.LayoutParams numPickerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    numPickerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    parent.setLayoutParams(parentParams);
                    parent.addView(picker, numPickerParams);

                    AlertDialog.Builder builder = new AlertDialog.Builder(BudgetAddActivity.this);
                    builder.setTitle("" + getString(R.string.chooseBudgetType));
                    builder.setView(parent);
                    // Because the dialog is not cancelable, it closes only through its two
                    // buttons; Cancel leaves both budgetType and the label unchanged.
                    builder.setCancelable(false)
                            .setPositiveButton("" + getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                                 public void onClick(DialogInterface dialog, int id) {
                                      if (picker.getValue() == 0) {
                                           btnPicker.setText("" + getString(R.string.monthlyRepeat));
                                      } else {
                                           btnPicker.setText("" + getString(R.string.noRepeat));
                                      }

                                      // This stores "0" or "1", matching the label chosen just
                                      // above.
                                      budgetType = "" + picker.getValue();
                                 }
                            }).setNegativeButton("" + getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                         public void onClick(DialogInterface dialog, int id) {
                              dialog.cancel();
                         }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
               }
          });
     }

     public void clickCancel(View v) {
          // Leaves the screen the same way the back key does, without saving.
          BudgetAddActivity.this.onBackPressed();
     }

     /**
      * This runs before onCreate, so the language stored under "languange" is applied to the
      * context before any resources are read. An unset value reaches MyContextWrapper.wrap as an
      * empty string.
      */
     protected void attachBaseContext(Context newBase) {
          SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(newBase);
          String langSet = sharedPref.getString("languange", "");
          super.attachBaseContext(MyContextWrapper.wrap(newBase, langSet));
     }
}
