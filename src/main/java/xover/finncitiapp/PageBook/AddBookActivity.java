/*
 * Presents a form for naming a new account book. On save it posts an addBook request carrying the
 * user id, the entered name and a fixed book type and category. When the server answers with
 * success, the returned book id is used to store an Accountbook in the local database, the
 * refresh_content flag is set, and the screen closes via onBackPressed. attachBaseContext wraps
 * the context with the language saved in preferences before the layout is built.
 */
package xover.finncitiapp.PageBook;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class AddBookActivity extends AppCompatActivity {

    /**
     * Created with the activity as context at field initialization, before onCreate runs.
     */
    private DBHelper mDBHelper = new DBHelper(this);
    private ProgressDialog dialog;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_add);


        View decorView = getWindow().getDecorView();

        // Sets a black status bar with the system UI visible.
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        // Loaded here and used later by addBook for the user id.
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView backButton = (ImageView) findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button saveBtn = (Button) findViewById(R.id.button);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                saveBtn();
            }
        });
    }

    /**
     * Validates the name, then sends the request asynchronously; Retrofit delivers the callbacks
     * on the main thread, where they touch views and show toasts.
     */
    public void addBook() {
        final EditText acc_name = (EditText) findViewById(R.id.editText);
        // Fixed type and category strings, sent to the server and also stored in the local record.
        final String acc_type = "流水账本";
        final String cat = "日常";

        // matches("") rejects only a completely empty name, so a name made of spaces is accepted.
        if (!acc_name.getText().toString().matches("")) {
            // Local dialog captured by the callbacks and dismissed on success, server error and
            // failure.
            final ProgressDialog dialog2 = ProgressDialog.show(this, "", "loading...", true);

            // Setup Retrofit
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(Constants.BASE_URL)
                    .build();

            // prepare call
            RequestInterface request = retrofit.create(RequestInterface.class);

            Data d = new Data();
            d.setUserID(pref.getString("user_id",""));
            d.setBookName(acc_name.getText().toString());
            d.setBookType(acc_type);
            d.setBookCategory(cat);
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setAction("addBook");
            serverRequest.setData(d);

            Call<ServerResponse> response = request.call(serverRequest);
            response.enqueue(new Callback<ServerResponse>() {
                @Override
                public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                    ServerResponse resp = response.body();

                    Log.d("IMP_MESSAGE", "" + (resp == null ? null : resp.getMessage()));
                    // Success requires a non-null body whose message is exactly "success";
                    // anything else shows that message or the system error text.
                    if (resp != null && resp.getMessage().equals("success")) {

                        Accountbook a = new Accountbook();
                        // The server's book_id string becomes both the integer id and the string
                        // cid; a non-numeric id throws NumberFormatException here.
                        a.setId(Integer.parseInt(resp.getResult().getBook_id()));
                        a.setCid(resp.getResult().getBook_id());
                        // The name is read from the field again when the response arrives.
                        a.setAccbookname(acc_name.getText().toString());
                        a.setAccbooktype(acc_type);
                        a.setCategory(cat);
                        a.setUser(pref.getString("user_id",""));

                        Log.d("JSON_MSG2", "" + new Gson().toJson(a));

                        // A SQLite error is only logged; the toast, refresh flag and navigation
                        // still follow.
                        try {
                            // insert data
                            mDBHelper.addBook(a);
                        } catch (SQLiteException e) {
                            Log.d("#ERRORRR", "" + e.getLocalizedMessage());
                        }
                        Toast.makeText(AddBookActivity.this, "New book added", Toast.LENGTH_SHORT).show();

                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(AddBookActivity.this);
                        SharedPreferences.Editor pref_editor = pref.edit();
                        // Same refresh_content flag that AdapterCategory sets after a category
                        // delete.
                        pref_editor.putBoolean("refresh_content", true);
                        pref_editor.apply();

                        // Leaves the screen once the book is saved.
                        onBackPressed();

                    } else {
                        Toast.makeText(AddBookActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                    }

                    dialog2.dismiss();
                }

                @Override
                public void onFailure(Call<ServerResponse> call, Throwable t) {

                    // Show error message
                    Log.d("ERROR MESSAGE", "" + t.getLocalizedMessage());

                    // Failures are only logged, so the user sees the dialog close with no message.
                    dialog2.dismiss();

                }
            });
        } else {
            // With an empty name the placeholder text is shown as a prompt and nothing is sent.
            Toast.makeText(this, "" + getString(R.string.name_placeholder), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save button handler; delegates directly to addBook.
     */
    public void saveBtn() {
        addBook();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        // Language read from the languange preference, empty if unset, and applied through
        // MyContextWrapper.wrap before the activity's resources are used.
        String lang = pref.getString("languange","");

        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }
}
