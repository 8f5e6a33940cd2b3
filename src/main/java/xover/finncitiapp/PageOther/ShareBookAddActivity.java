/*
 * Lets the user share the currently selected account book with another user by email. onCreate
 * shows the selected book's name, looked up in the local database by the "acc_book" preference,
 * and wires the add button to bookLinkRequest. bookLinkRequest sends a "bookLinkRequest" action
 * with the stored user id, the book id and the typed email. A modal progress dialog stays up until
 * the asynchronous callback dismisses it and shows a toast with the outcome.
 */
package xover.finncitiapp.PageOther;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Budgets;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class ShareBookAddActivity extends AppCompatActivity {

    /**
     * Created with the activity itself as context before onCreate runs.
     */
    private DBHelper myDB = new DBHelper(this);
    private SharedPreferences pref;
    private EditText emailTF;
    private ArrayList<Budgets> shareBookList;
    private RelativeLayout emptyView;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharebook_add);
        View decor = getWindow().getDecorView();

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
        emailTF = (EditText) findViewById(R.id.editText2);

        TextView txt_accbookname = (TextView) findViewById(R.id.textView62);
        // Finds the book whose cid equals the stored "acc_book" value; moveToNext moves to the
        // first row and column 2 is shown as the book name, so the code expects at least one
        // matching row.
        Cursor result2 = myDB.getBookByCid(pref.getString("acc_book", ""));
        result2.moveToNext();
        txt_accbookname.setText("" + result2.getString(2));

        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked, so any non-empty text, including whitespace alone, is
                // sent as the email.
                if (emailTF.getText().toString().isEmpty()) {
                    Toast.makeText(ShareBookAddActivity.this, "Please Insert Email", Toast.LENGTH_SHORT).show();
                } else {
                    bookLinkRequest();
                }
            }
        });

    }

    public void bookLinkRequest(){
        // Kept in a field so that both callbacks can dismiss it; the four-argument show makes it
        // indeterminate and not cancelable.
        dialog = ProgressDialog.show(ShareBookAddActivity.this, "", "Loading...", true);

        // Retrofit uses the first converter that accepts a type, so plain strings go to the
        // scalars converter and ServerRequest and ServerResponse fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        // The payload is the stored user id and book id plus the email exactly as typed.
        Data datafields = new Data();
        datafields.setUserIdU1(pref.getString("user_id", ""));
        datafields.setBookIdU1(pref.getString("acc_book", ""));
        datafields.setUserEmailU2(emailTF.getText().toString());

        ServerRequest request = new ServerRequest();
        request.setAction("bookLinkRequest");
        request.setData(datafields);

        RequestInterface server = retrofit.create(RequestInterface.class);


        Call<ServerResponse> call = server.call(request);
        // enqueue runs the call in the background and, on Android, delivers both callbacks on the
        // main thread, so they can show toasts and dismiss the dialog directly.
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                dialog.dismiss();
                ServerResponse resp = response.body();
                // A null body, such as from an error status, shows the generic systemError string;
                // any message other than "success" is shown to the user as it is.
                if (resp != null && resp.getMessage().equals("success")) {
                    Toast.makeText(ShareBookAddActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShareBookAddActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(ShareBookAddActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * Takes a View so it matches the onClick handler signature; it has the same effect as pressing
     * back.
     */
    public void clickBack(View v) {
        onBackPressed();
    }


}
