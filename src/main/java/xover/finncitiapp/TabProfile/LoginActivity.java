/*
 * Signs a user in against the server and copies their data into the local database. The login
 * button checks both fields and calls goLogin, which posts a "loginUser" request; on success it
 * stores the user's fields in the default shared preferences and calls getAllData, which fetches
 * records, books and categories, inserts them through DBHelper, saves the first book as the
 * current one and opens MainActivity. A failed or rejected sync calls clearData to undo the stored
 * login. Every request goes through one Retrofit interface with a ServerRequest holding an action
 * name and a Data payload, and each step shows a progress dialog held in one shared field.
 */
package xover.finncitiapp.TabProfile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.Books;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

/**
 * pref and mDBHelper are set in onCreate and used by all later callbacks, so no request method may
 * run before onCreate has finished.
 */
public class LoginActivity extends AppCompatActivity {
  private SharedPreferences pref;
  private ProgressDialog dialog;
  private EditText pass;
  private Button login;
  private EditText email;
  private DBHelper mDBHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    View decorView = getWindow().getDecorView();
    getWindow().setStatusBarColor(Color.parseColor("#000000"));
    // SYSTEM_UI_FLAG_VISIBLE clears every system UI visibility flag, so the status bar is shown normally with the
    // black color set above.
    int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
    decorView.setSystemUiVisibility(uiOptions);

    pref = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
    login  = (Button)findViewById(R.id.submitButton);
    email = (EditText)findViewById(R.id.emailTxtField);
    pass = (EditText)findViewById(R.id.passTxtField);
    // One DBHelper instance serves every insert made during the sync in getAllData.
    mDBHelper = new DBHelper(this);



    login.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String mail= email.getText().toString();
        String password=pass.getText().toString();


        // An empty email is reported first; the password message appears only when the email is
        // filled and the password is empty. Only when both are non-empty is a request sent.
        if(mail.equals("") || password.equals("")){

          if(mail.equals("")  ){
            Toast.makeText(LoginActivity.this, ""+ getString(R.string.pleaseEnterEmail),Toast.LENGTH_SHORT).show();
          }else{
            Toast.makeText(LoginActivity.this, ""+ getString(R.string.pleaseEnterPassword),Toast.LENGTH_SHORT).show();
          }
        }else{
          goLogin();

        }


      }
    });

    findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
      }
    });

    findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        forgotPassword();
      }
    });


    if(pref.getBoolean("lock", false)){
      ImageView img=findViewById(R.id.imageView11);
      img.setVisibility(View.GONE);
    }


  }

  public void forgotPassword() {

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.enterEmailForPassword));

    // Set up the input
    final EditText input = new EditText(this);
    input.setSingleLine();

    // The EditText is wrapped in a FrameLayout so the left and right margins from the
    // dialog_margin dimension take effect; margin params only apply through a parent layout that
    // honours them.
    FrameLayout container = new FrameLayout(this);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
    params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
    input.setLayoutParams(params);
    container.addView(input);

    builder.setView(container);

    // Set up the buttons
    builder.setPositiveButton("" + getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // An empty entry shows a message and sends nothing; in either case the dialog is closed
        // afterwards.
        if (input.getText().toString().equals("")) {
          Toast.makeText(LoginActivity.this, R.string.empty_field, Toast.LENGTH_SHORT).show();
        } else {
          sendPassword(input.getText().toString());
        }
        dialog.cancel();
      }
    });
    builder.setNegativeButton("" + getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });

    builder.show();
  }

  public void sendPassword(String userEmail) {
    // The progress dialog is kept in the shared field, and the callbacks dismiss whatever that
    // field holds when they run.
    dialog = ProgressDialog.show(LoginActivity.this, "", "Loading...", true);
    // Scalars is registered before Gson; Retrofit uses the first factory that accepts a type, so
    // plain strings and primitives go to the scalars converter and other types such as
    // ServerResponse fall through to Gson.
    final Retrofit retrofit = new Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Constants.BASE_URL).build();

    Data data = new Data();
    data.setUserEmail(userEmail);

    ServerRequest request = new ServerRequest();
    request.setAction("forgotPassword");
    request.setData(data);

    RequestInterface requestInterface = retrofit.create(RequestInterface.class);
    // enqueue sends the request off the main thread, and Retrofit on Android delivers the
    // callbacks on the main thread, so the Toasts and dialog calls inside them are allowed.
    requestInterface.call(request).enqueue(new Callback<ServerResponse>() {
      @Override
      public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

        dialog.dismiss();

        ServerResponse resp = response.body();

        // Only the exact message "success" counts as success. Any other message shows the server's
        // own text, and an answer without a body a system error.
        if (resp != null && resp.getMessage().equals("success")) {
          Toast.makeText(LoginActivity.this, ""+getString(R.string.sendPasswordMsg), Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(LoginActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getText()), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<ServerResponse> call, Throwable t) {
        // onFailure covers network errors and bodies that could not be converted; the exception's
        // message is shown and logged, then the dialog is closed.
        Toast.makeText(LoginActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
        dialog.dismiss();
      }
    });
  }

  public void goLogin(){
    dialog = ProgressDialog.show(LoginActivity.this, "", "loging in...", true);
    final Retrofit retrofit = new Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Constants.BASE_URL).build();

    Data data = new Data();
    data.setUserEmail(email.getText().toString());
    data.setUserPassword(pass.getText().toString());

    ServerRequest request = new ServerRequest();
    request.setAction("loginUser");
    request.setData(data);

    RequestInterface requestInterface = retrofit.create(RequestInterface.class);
    requestInterface.call(request).enqueue(new Callback<ServerResponse>() {
      @Override
      public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

        dialog.dismiss();

        ServerResponse resp = response.body();

        // On success the user fields are saved before getAllData runs, because that method reads
        // "user_id" back from preferences; apply() updates the in-memory values at once, so that
        // read already sees the new id.
        if (resp != null && resp.getMessage().equals("success")) {

          SharedPreferences.Editor myEdit = pref.edit();
          myEdit.putBoolean("isLoggedIn", true);
          myEdit.putString("user_id", resp.getResult().getUserID());
          myEdit.putString("firstname", resp.getResult().getUserFirstName());
          myEdit.putString("lastname", resp.getResult().getUserLastName());
          myEdit.putString("email", resp.getResult().getUserEmail());
          myEdit.putString("user_profile_pic", resp.getResult().getUserImage());

          myEdit.apply();

          getAllData();

        } else {
          Toast.makeText(LoginActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getText()), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<ServerResponse> call, Throwable t) {
        Toast.makeText(LoginActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
        dialog.dismiss();
      }
    });
  }

  public void getAllData() {

    // This dialog replaces the login dialog dismissed above and stays open for the whole sync; it
    // is dismissed only at the end of each branch below.
    dialog = ProgressDialog.show(LoginActivity.this, "" + getString(R.string.syncing), "" + getString(R.string.donotclose), true);
    final Retrofit retrofit = new Retrofit.Builder()
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Constants.BASE_URL)
            .build();

    Data data = new Data();
    data.setUserID(pref.getString("user_id", ""));

    ServerRequest request = new ServerRequest();
    request.setAction("getAllData");
    request.setData(data);

    RequestInterface requestInterface = retrofit.create(RequestInterface.class);
    requestInterface.call(request).enqueue(new Callback<ServerResponse>() {
      @Override
      public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

        ServerResponse resp = response.body();

        if (resp != null && resp.getMessage().equals("success")) {

          /*SET RECORD LIST*/
          if (resp.getRecords() != null) {
            // Each server record becomes a local Record owned by the stored user id; the record id
            // string is parsed into the integer id.
            for (int i = 0; i < resp.getRecords().length; i++) {
              Record record = new Record();
              record.setId(Integer.parseInt(resp.getRecords()[i].getRecord_id()));
              record.setAccountbook(resp.getRecords()[i].getRecord_book());
              record.setUser(pref.getString("user_id", ""));
              record.setRemark(resp.getRecords()[i].getRecord_remark());
              record.setAmount(resp.getRecords()[i].getRecord_amount());
              record.setAsset(resp.getRecords()[i].getRecord_asset());
              record.setCategory(resp.getRecords()[i].getRecord_category());
              record.setBudget(resp.getRecords()[i].getRecord_budget());
              // The server timestamp in yyyy-MM-dd HH:mm:ss form is parsed and stored only as its
              // yyyy-MM-dd day part, so the time of day is dropped.
              SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              Date result = null;
              try {
                result = simpleDateFormat.parse(resp.getRecords()[i].getRecord_createdAt());
              } catch (ParseException e) {
                e.printStackTrace();
              }
              SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
              System.out.println("" + sdf2.format(result));
              record.setCreatedAt(sdf2.format(result));
              record.setRecordType("" + resp.getRecords()[i].getRecord_type());

              // An SQLiteException on insert is only logged, so one failing row does not stop the
              // remaining rows or the rest of the sync.
              try {
                mDBHelper.addRecord(record);
              } catch (SQLiteException e) {
                Log.d("#ERRORRR", "" + e.getLocalizedMessage());
              }
            }
          }

          /*SET BOOKS LIST */


          ArrayList<Books> booksList = new ArrayList<>(Arrays.asList(resp.getBooks()));

          for (int i = 0; i < booksList.size(); i++) {
            Accountbook book = new Accountbook();
            // The book id string is stored twice: parsed as the integer id and unchanged as cid.
            book.setId(Integer.parseInt(booksList.get(i).getBook_id()));
            book.setCid(booksList.get(i).getBook_id());
            book.setAccbookname(booksList.get(i).getBook_name());
            book.setAccbooktype(booksList.get(i).getBook_type());
            book.setCategory(booksList.get(i).getBook_category());
            book.setUser(booksList.get(i).getBook_user());

            Log.d("JSON_MSG2", "" + new Gson().toJson(book));
            try {
              mDBHelper.addBook(book);
            } catch (SQLiteException e) {
              Log.d("#ERRORRR", "" + e.getLocalizedMessage());
            }
          }

          /*SET CATEGORIES LIST */


          ArrayList<Categories> categoriesList = new ArrayList<>(Arrays.asList(resp.getCategories()));

          for (int i = 0; i < categoriesList.size(); i++) {


            // Each category is copied field by field into a new object before insert, with the
            // same logging on insert errors as records and books.
            Categories cat = new Categories();
            cat.setCategory_id(categoriesList.get(i).getCategory_id());
            cat.setCategory_name(categoriesList.get(i).getCategory_name());
            cat.setCategory_icon(categoriesList.get(i).getCategory_icon());
            cat.setCategory_color(categoriesList.get(i).getCategory_color());
            cat.setCategory_name_zh(categoriesList.get(i).getCategory_name_zh());
            cat.setCategory_type(categoriesList.get(i).getCategory_type());
            cat.setCategory_status(categoriesList.get(i).getCategory_status());

            Log.d("JSON_MSG2", "" + new Gson().toJson(cat));
            try {
              mDBHelper.addCategory(cat);
            } catch (SQLiteException e) {
              Log.d("#ERRORRR", "" + e.getLocalizedMessage());
            }
          }

          // The first book's id becomes the current "acc_book"; MainActivity is then started and
          // this activity finished, so pressing back there does not return to the login screen.
          SharedPreferences.Editor myEdit = pref.edit();
          myEdit.putString("acc_book", booksList.get(0).getBook_id());
          myEdit.apply();
          Intent intent = new Intent(getApplicationContext(), MainActivity.class);
          startActivity(intent);
          finish();

          dialog.dismiss();
        } else {
          // A response without a body or with a non-success message reverts the login that goLogin
          // stored, so the user is not left marked as logged in without local data.
          Toast.makeText(LoginActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getText()), Toast.LENGTH_SHORT).show();
          clearData();
          dialog.dismiss();
        }
      }

      @Override
      public void onFailure(Call<ServerResponse> call, Throwable t) {
        // A network or conversion failure undoes the stored login in the same way before the error
        // is shown.
        clearData();
        Toast.makeText(LoginActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
        dialog.dismiss();
      }
    });


  }

  /**
   * Besides resetting every key goLogin writes, it also blanks "isEmailConfirmed" and "userLogin"
   * and sets "refresh_content" to true. apply() makes the changes visible in memory at once while
   * writing to disk in the background.
   */
  public void clearData() {
    SharedPreferences.Editor myEdit = pref.edit();
    myEdit.putBoolean("isLoggedIn", false);
    myEdit.putString("user_id", "");
    myEdit.putString("firstname", "");
    myEdit.putString("lastname", "");
    myEdit.putString("email", "");
    myEdit.putString("user_profile_pic", "");
    myEdit.putString("isEmailConfirmed", "");
    myEdit.putString("userLogin", "");
    myEdit.putBoolean("refresh_content", true);
    myEdit.apply();

  }

  /**
   * Takes a View so a layout can bind it through an android:onClick attribute; it then behaves
   * exactly like the system back button.
   */
  public void clickBack(View view) {
    onBackPressed();
  }

  /**
   * Runs before onCreate, so it reads preferences from newBase instead of the pref field, which is
   * still null; the stored "languange" value, toggled by the profile tab's language row, is passed
   * to MyContextWrapper.wrap.
   */
  @Override
  protected void attachBaseContext(Context newBase) {
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
    String language = pref.getString("languange", "");
    super.attachBaseContext(MyContextWrapper.wrap(newBase, language));

  }



}
