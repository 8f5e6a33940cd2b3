/*
 * Registers a new account from a form of first name, last name, email and a password entered
 * twice, sending a "registerUser" request to the backend through Retrofit. The click listener set
 * up in onCreate checks the fields locally and only then calls goRegister. goRegister reads the
 * fields again, wraps them in a Data payload inside a ServerRequest, and enqueues the call
 * asynchronously. The progress dialog is shown before the call and dismissed in both callbacks.
 * attachBaseContext applies the saved language before the screen is built.
 */
package xover.finncitiapp.TabProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class RegisterActivity extends AppCompatActivity {
    Button register;
    EditText email, pass, repass, lname, fname;
    /**
     * Assigned each time goRegister runs and dismissed by whichever Retrofit callback fires, so it
     * is non-null by the time either callback uses it.
     */
    private ProgressDialog dialog;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        View rootView = getWindow().getDecorView();
        // Forces a black status bar while the system UI stays visible.
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        rootView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        register = (Button) findViewById(R.id.submitButton);
        email = (EditText) findViewById(R.id.emailTxtField);
        pass = (EditText) findViewById(R.id.passTxtField);
        repass = (EditText) findViewById(R.id.passTxtField2);
        lname = (EditText) findViewById(R.id.nameTxtField2);
        fname = (EditText) findViewById(R.id.nameTxtField);

        pref = PreferenceManager.getDefaultSharedPreferences(this);


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailAddr = email.getText().toString();
                String passwd = pass.getText().toString();
                String firstname = fname.getText().toString();
                String lastname = lname.getText().toString();
                String pass2 = repass.getText().toString();

                // An empty email gets its own message, while any other empty field gets the
                // generic one. If both email and first name are blank, only the email prompt
                // appears.
                if (emailAddr.equals("") || passwd.equals("") || firstname.equals("") || lastname.equals("") || pass2.equals("")){
                    if (emailAddr.equals("")){
                        Toast.makeText(RegisterActivity.this, "" + getString(R.string.pleaseEnterEmail), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(RegisterActivity.this, "" + getString(R.string.cantEmpty), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    // The passwords are compared exactly, with no trimming or case folding, so
                    // "abc" and "abc " do not match and nothing is sent.
                    if (passwd.equals(pass2)){
                        goRegister();
                    }else{
                        Toast.makeText(RegisterActivity.this, "" + getString(R.string.passwordNotMatch), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void goRegister(){
        dialog = ProgressDialog.show(RegisterActivity.this, "", "loading...", true);

        // Retrofit tries converters in the order they are added. ServerResponse is not a scalar
        // type, so it falls through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        // The values are re-read from the EditTexts rather than passed in, so they reflect the
        // fields at the moment of the click.
        Data data = new Data();
        data.setUserFirstName(fname.getText().toString());
        data.setUserEmail(email.getText().toString());
        data.setUserPassword(pass.getText().toString());
        data.setUserLastName(lname.getText().toString());

        ServerRequest request = new ServerRequest();
        request.setAction("registerUser");
        request.setData(data);

        RequestInterface api = retrofit.create(RequestInterface.class);
        Call<ServerResponse> call = api.call(request);

        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                // Success requires a non-null body whose message is exactly "success". An error
                // HTTP status leaves the body null and shows the systemError string; any other
                // message shows the server's text.
                if (resp != null && resp.getMessage().equals("success")) {
                    Toast.makeText(RegisterActivity.this, "" + getString(R.string.registerSuccessfulMsg), Toast.LENGTH_SHORT).show();
                    // Closes this screen and returns to the previous one after a successful
                    // registration.
                    onBackPressed();
                }else{
                    Toast.makeText(RegisterActivity.this, "" + (resp == null ? getString(R.string.systemError) : resp.getText()), Toast.LENGTH_SHORT).show();
                }

                // Dismissed after the toast in both branches, so the dialog never outlives the
                // response.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Reached on network or conversion errors. The localized message is both shown to
                // the user and logged.
                Toast.makeText(RegisterActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Preferences are read from newBase because this runs before onCreate, when the pref field
        // is not yet assigned.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = pref.getString(Constants.LANG, "");
        super.attachBaseContext(MyContextWrapper.wrap(newBase, lang));
    }

    //Back function
    public void clickBack(View v) {
        // Takes a View so it fits the android:onClick handler form and simply acts like the system
        // back action.
        onBackPressed();
    }
}
