/*
 * Exports the records of one account book between two dates to a CSV file on external storage and
 * hands that file to a share intent. onCreate reads the saved book id from the default
 * preferences, labels the book button with that book's name from the database, and wires up the
 * book picker, the export button and two date buttons. The date buttons' text is the date range
 * that export later reads, so the picker listeners only have to update that text. Export runs only
 * when the write-storage permission is granted; otherwise the click just asks for it. The display
 * language is applied in attachBaseContext from a saved preference.
 */
package xover.finncitiapp.PageOther;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Record;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ExportActivity extends AppCompatActivity {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    private SharedPreferences pref;
    /**
     * Id of the chosen book as a string; it starts from the "acc_book" preference and bookPicker
     * replaces it, but the new choice is never written back to preferences.
     */
    private String bookCid;
    private Button tf_date_1;
    private Button tf_date_2;
    private String startDate;
    private String endDate;
    private DatePickerDialog.OnDateSetListener mODSL,mODSL2;
    private ProgressDialog dialog;

    /**
     * Database helper used by every query in this activity, for the book name, book list, records
     * and categories.
     */
    private DBHelper myDB = new DBHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_export);
        View decorView = getWindow().getDecorView();
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is an empty string when no book has been saved.
        bookCid = pref.getString("acc_book", "");

        Button book_btn = (Button) findViewById(R.id.button3);
        Cursor res = myDB.getBookByCid(bookCid);
        // moveToNext moves onto the first row; column 2 is read as the book name, the same column
        // export later puts in the share text.
        res.moveToNext();
        book_btn.setText(""+res.getString(2));

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookPicker();
            }
        });

        findViewById(R.id.button8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查权限，已授权则导出
                if (checkPermission()) {
                    export();
                } else {
                    requestPermission();
                }
            }
        });
        // The two date buttons start on the first and last day of the current month, so exporting
        // without picking any date covers this month.
        datepicker1();
        datepicker2();
    }

    /**
     * Sets the start-date button to the first day of the current month and gives it a picker; the
     * date the user chooses replaces the button text in yyyy-MM-dd form.
     */
    public void datepicker1(){
        // 取得datepicker1內的元件
        tf_date_1 = (Button) findViewById(R.id.button6);

        Calendar c = Calendar.getInstance();
        // If today is the 17th, this moves the calendar to the 1st of the same month and year.
        c.set(Calendar.DAY_OF_MONTH,1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tf_date_1.setText(""+sdf.format(c.getTime()));

        tf_date_1.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Calendar calendar = Calendar.getInstance(); // 目前日期時間
                int mYear = calendar.get(Calendar.YEAR); // 目前年份
                int mMonth = calendar.get(Calendar.MONTH); // 目前月份
                int mDay = calendar.get(Calendar.DAY_OF_MONTH); // 目前日期
                // 開啟datePicker畫面
                DatePickerDialog datePickerDialog = new DatePickerDialog(ExportActivity.this,android.R.style.Theme_Holo_Light_Dialog_MinWidth,mODSL, mYear, mMonth, mDay);
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        // The listener is assigned after the click handler is registered; this works because the
        // handler reads mODSL only on a tap, after this method has returned.
        mODSL = new DatePickerDialog.OnDateSetListener(){
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
                // 將選擇完成後的時間放入tf_date_1中
                String d = year+"-"+String.format("%02d", month + 1)+"-"+String.format("%02d", dayOfMonth);
                tf_date_1.setText(d);
            }
        };
    }

    public void datepicker2(){
        // 取得datepicker2內的元件
        tf_date_2 = (Button) findViewById(R.id.button7);

        Calendar c = Calendar.getInstance();
        // getActualMaximum gives the length of the current month, such as 30 for April or 28 or 29
        // for February, so the button shows the month's last day.
        c.set(Calendar.DAY_OF_MONTH,c.getActualMaximum(Calendar.DAY_OF_MONTH));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tf_date_2.setText(""+sdf.format(c.getTime()));

        tf_date_2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                Calendar calendar = Calendar.getInstance(); // 目前日期時間
                int mYear = calendar.get(Calendar.YEAR); // 目前年份
                int mMonth = calendar.get(Calendar.MONTH); // 目前月份
                int mDay = calendar.get(Calendar.DAY_OF_MONTH); // 目前日期
                // 開啟datePicker畫面
                DatePickerDialog datePickerDialog = new DatePickerDialog(ExportActivity.this,android.R.style.Theme_Holo_Light_Dialog_MinWidth,mODSL2, mYear, mMonth, mDay);
                datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                datePickerDialog.show();
            }
        });

        mODSL2 = new DatePickerDialog.OnDateSetListener(){
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth){
                String d = year+"-"+String.format("%02d", month + 1)+"-"+String.format("%02d", dayOfMonth);
                // 將選擇完成後的時間放入tf_date_2中
                tf_date_2.setText(d);
            }
        };
    }

    /**
     * Lists every book by name and lets the user pick one; the item index maps straight back into
     * array_list because items is filled in the same order.
     */
    public void bookPicker(){
        final ArrayList<Accountbook> array_list = new ArrayList<>(myDB.getAllBookList());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择账本");
        String[] items = new String[array_list.size()];
        for(int i=0; i<array_list.size(); i++){
            items[i] = array_list.get(i).getAccbookname();
        }
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The id is turned into a string, so export looks the book up in the same way
                // onCreate does.
                bookCid = "" + array_list.get(which).getId();
                ((Button) findViewById(R.id.button3)).setText(array_list.get(which).getAccbookname());
            }
        });
        builder.create().show();
    }

    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // When a rationale should be shown, only a toast appears and no request is made, so the
        // permission then has to be granted from the app settings.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty grantResults, as when the request is cancelled, is treated as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can use local drive .");
                } else {
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /**
     * Builds a CSV of the chosen book's records between the two button dates, writes it to
     * PersonData/Data.csv on external storage, and opens a send chooser with the file attached.
     */
    public void export(){
        // Get selected book
        Cursor res1 = myDB.getBookByCid(bookCid);
        // Column 0 of the book row is the id that is passed to the record query; the cursor stays
        // open until the end because column 2 is read later for the share text.
        res1.moveToNext();
        String bookId = res1.getString(0);

        // Get record data
        ArrayList<Record> array_list = new ArrayList<>(myDB.getAllRecordByDataRange(""+tf_date_1.getText().toString(), ""+tf_date_2.getText().toString(),bookId));
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<array_list.size(); i++){
            String type = "收入";
            // A record type of "0" is labelled as expense (支出); any other value is labelled as
            // income (收入).
            if(array_list.get(i).getRecordType().equals("0")){
                type = "支出";
            }

            Cursor res2 = myDB.getCategoryById(array_list.get(i).getCategory()); // Get assign category
            res2.moveToNext();
            // A category id with no row gives an empty category column; otherwise column 4 is used
            // as the category name.
            String cat = res2.getCount()==0?"":res2.getString(4);
            res2.close();
            // A quote inside a field is doubled, as CSV reads it back.
            sb.append("\""+array_list.get(i).getCreatedAt()+"\",\""+type+"\",\""+array_list.get(i).getAmount()+"\",\""+cat.replace("\"", "\"\"")+"\",\""+array_list.get(i).getRemark().replace("\"", "\"\"")+"\"\n");
        }
        // The header row goes in front of the records, so a range with no records still produces a
        // file that holds just the header.
        String csv = "\"日期\",\"收支类别\",\"金额\",\"类别\",\"备注\""+"\n"+sb.toString();
        FileOutputStream stream = null;

        File extStore = Environment.getExternalStorageDirectory();
        File exportDirectory = null;

        // When external storage is not writable, nothing is written or shared and no message is
        // shown; only the cursor is closed.
        if (extStore.canWrite()) {
            exportDirectory = new File(extStore.getAbsolutePath() + "/PersonData");
            // The result of mkdirs is not checked; an existing directory is simply reused.
            exportDirectory.mkdirs();

            // The file name is fixed, so each export overwrites the previous Data.csv.
            File myFile = new File(exportDirectory, "Data.csv");

            try {
                stream = new FileOutputStream(myFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                res1.close();
                return;
            }
            try {
                // getBytes uses the platform default charset. On a write error the stack trace is
                // printed, and the code goes on to close and share the file.
                stream.write(csv.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Uri path = Uri.fromFile(myFile);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent it = new Intent(Intent.ACTION_SEND);
            it.putExtra(Intent.EXTRA_SUBJECT, "Finnport账本导出");
            it.putExtra(Intent.EXTRA_TEXT, "尊敬的用户：\n"+"您好！附件是您的账本'"+res1.getString(2)+"'的导出数据。"+"\n希望您能保持每天记账的好习惯。");
            it.putExtra(Intent.EXTRA_STREAM, path);
            it.setType("text/html");

            startActivity(it);


        }
        // Closes the book cursor on every path that reaches here; the FileNotFoundException path
        // closes it itself before returning.
        res1.close();
    }


    /**
     * Takes a View so that it can be bound from a layout's onClick attribute; it behaves like
     * pressing back.
     */
    public void clickBack(View view) {
        onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(base);
        String languangeSaved = defaultSharedPreferences.getString("languange", "");
        super.attachBaseContext(MyContextWrapper.wrap(base, languangeSaved));
    }


}
