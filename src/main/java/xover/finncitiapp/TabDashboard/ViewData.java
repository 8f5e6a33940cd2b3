/*
 * Shows one stored income or expense record, chosen by the "id" intent extra, with its category's
 * name, icon and colour, all read from the local DBHelper in onCreate. Edit hands the same id to
 * ActivityAddRecord in edit mode. Delete asks for confirmation, then sends a "deleteRecord"
 * request to the server. Only when the server answers "success" is the local row removed and the
 * shared "refresh_content" preference raised. onResume checks that same flag and leaves the screen
 * while it is set, so a change made elsewhere closes this view on return.
 */
package xover.finncitiapp.TabDashboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.PageAddRecord.ActivityAddRecord;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class ViewData extends AppCompatActivity {

    /**
     * Default shared preferences, assigned in onCreate; deleteRecord reads "user_id" from it, so
     * it is only usable once onCreate has run.
     */
    private SharedPreferences pref;

    /**
     * Built during construction with the activity as its context, but only queried from onCreate
     * onward.
     */
    DBHelper myDB = new DBHelper(this);
    /**
     * Grouping with exactly two decimals and no forced integer digit: 1234.5 becomes "1,234.50",
     * and 0.5 becomes ".50".
     */
    DecimalFormat dcf = new DecimalFormat("#,###.00");
    /**
     * Spinner shown by deleteRecord, kept in a field so both network callbacks can dismiss it.
     */
    private ProgressDialog dialog;

    /**
     * Colour resources indexed by the category's stored colour number, so that number must lie in
     * 0 to 7 or the lookup in onCreate throws.
     */
    int[] colorArray = {R.color.category1, R.color.category2, R.color.category3, R.color.category4, R.color.category5, R.color.category6, R.color.category7, R.color.category8};

    public void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Integer.parseInt throws if the "valType" extra is missing or not numeric; types 0 and 1 open
     * the same edit screen, and any other type opens nothing.
     */
    public void clickEdit(View view) {
        String recordId = getIntent().getStringExtra("id");
        String valType = getIntent().getStringExtra("valType");
        int type = Integer.parseInt(valType);
        Log.i("Item id:", recordId);
        Log.i("Item value:", valType);

        if (type == 0) {
            Intent myIntent = new Intent(this, ActivityAddRecord.class);
            myIntent.putExtra("recordId", recordId);
            myIntent.putExtra("isEdit", "true");
            this.startActivity(myIntent);
        } else if (type == 1) {
            Intent myIntent = new Intent(this, ActivityAddRecord.class);
            myIntent.putExtra("recordId", recordId);
            myIntent.putExtra("isEdit", "true");
            this.startActivity(myIntent);
        }

    }

    /**
     * Confirmation step: only the positive button reaches deleteRecord, and setCancelable(false)
     * means neither back nor an outside tap can dismiss it.
     */
    public void clickDelete(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("" + getString(R.string.deleteRecordMsg))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        deleteRecord();
                    }
                })
                .setNegativeButton("" + getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
        // Buttons can only be recoloured after show(), because getButton returns them only once
        // the dialog has been created and shown.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.toolbarTextColor));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.toolbarTextColor));
    }

    /**
     * Server first, local second: the local row is left alone unless the reply says "success", so
     * a network or server failure leaves both copies as they were.
     */
    public void deleteRecord() {
        dialog = ProgressDialog.show(this, "", "Loading...", true);
        /*SERVER REQUEST TIME*/
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();
        // The body pairs the logged-in user's id with this record's id under the "deleteRecord"
        // action.
        Data data = new Data();
        data.setUserID(pref.getString("user_id", ""));
        data.setRecordID(getIntent().getStringExtra("id"));

        ServerRequest request = new ServerRequest();
        request.setAction("deleteRecord");
        request.setData(data);
        Log.d("JSON_MSG2", "" + new Gson().toJson(data));
        // Retrofit tries converters in the order added, so Scalars handles plain strings and the
        // request and response objects fall through to Gson.
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ServerResponse> response = requestInterface.call(request);
        // The call runs asynchronously; Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can show toasts and dismiss the dialog.
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                // A null body shows the systemError string; any reply other than "success" has its
                // message shown as the toast text.
                if (resp != null && resp.getMessage().equals("success")) {
                    deleteAction();
                } else {
                    Toast.makeText(ViewData.this, "" + (resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(ViewData.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs only after the server has confirmed the delete. It removes the local row with the same
     * id, then sets "refresh_content" so screens that read the flag reload their lists.
     */
    public void deleteAction() {
        finish();
        Toast.makeText(this, "" + getString(R.string.removed), Toast.LENGTH_SHORT).show();
        int id = Integer.parseInt(getIntent().getStringExtra("id"));
        Cursor rs = myDB.getDataById(id);
        rs.moveToNext();
        rs.getString(4);
        rs.close();
        myDB.deleteRecord(id);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        // apply() writes to disk later but updates the in-memory preferences at once, so the next
        // onResume reading the flag already sees true.
        editor.putBoolean("refresh_content", true).apply();
        onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_data);

        View decor = getWindow().getDecorView();
        Window window = this.getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        int itemId = Integer.parseInt(getIntent().getStringExtra("id"));
        Log.i("Item id", Integer.toString(itemId));

        // Columns are read by position: 3 is the record type, 4 the category id, 5 the amount, 7
        // the date and 8 the remark; moveToNext positions the cursor on the first row.
        Cursor rs = myDB.getDataById(itemId);
        rs.moveToNext();
        int recordType = Integer.parseInt(rs.getString(3));
        String categoryId = rs.getString(4);
        Double value = Double.parseDouble(rs.getString(5));
        String amount = dcf.format(value);
        String date = rs.getString(7);
        String remark = rs.getString(8);
        rs.close();
        Log.d("RID", getIntent().getStringExtra("id"));

        TextView type = (TextView) findViewById(R.id.textTitle);
        // Type 0 shows the expense title and type 1 the income title; any other value keeps the
        // layout's default text.
        if (recordType == 0) {
            type.setText(R.string.expense);
        } else if (recordType == 1) {
            type.setText(R.string.income);
        }

        TextView valueTxt = (TextView) findViewById(R.id.textAmount);
        // For example, a stored "1234.5" is displayed as "¥1,234.50".
        valueTxt.setText("¥" + amount);

        TextView dateTxt = (TextView) findViewById(R.id.textDate1);
        dateTxt.setText(date);

        TextView remarkTxt = (TextView) findViewById(R.id.textRemark);
        // An empty remark shows the noremark string instead of leaving the field blank.
        if (!remark.isEmpty()) {
            remarkTxt.setText(remark);
        } else {
            remarkTxt.setText(R.string.noremark);
        }


        // Category columns by position: 2 is the colour index into colorArray, 3 the icon number
        // and 4 the display name.
        Cursor rsCategory = myDB.getCategoryById(categoryId);
        rsCategory.moveToNext();
        TextView categoryTxt = (TextView) findViewById(R.id.textType);
        categoryTxt.setText(rsCategory.getString(4));

        ImageView category = (ImageView) findViewById(R.id.imageIcon);
        int cateIcon = Integer.parseInt(rsCategory.getString(3));
        // The icon is resolved by name at runtime: icon number 5 looks up the drawable "c5", and a
        // name with no match yields resource id 0.
        category.setImageResource(getResources().getIdentifier("c" + cateIcon, "drawable", this.getPackageName()));

        RelativeLayout bgImg = (RelativeLayout) findViewById(R.id.imagebg);
        int cateColor = Integer.parseInt(rsCategory.getString(2));
        rsCategory.close();
        // mutate() gives this view its own copy of the shape, so recolouring it leaves other views
        // that share the background resource unchanged.
        GradientDrawable bgShape = (GradientDrawable) bgImg.getBackground().mutate();
        bgShape.setColor(ContextCompat.getColor(this, colorArray[cateColor]));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set by deleteAction or by other screens; while it is true, coming back to this screen
        // closes it at once. This method does not clear the flag.
        boolean recordsResult = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("refresh_content", false);
        if (recordsResult) {
            onBackPressed();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so preferences are read from newBase. The stored "languange" value
        // (empty by default) selects the locale of the wrapped context.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, preferences.getString("languange", "")));
    }
}
