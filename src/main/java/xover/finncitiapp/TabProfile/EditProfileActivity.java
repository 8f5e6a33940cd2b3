/*
 * Lets the logged-in user log out, change their name or password, and replace their profile photo.
 * Each change is sent through Retrofit as a ServerRequest with its own action name. A successful
 * rename or photo upload sets "refresh_content" so other screens reload, and a rename also stores
 * the new "lastname" locally. Logout never contacts the server: it blanks the user's preferences,
 * empties three local tables and opens LoginActivity. Back leads to MainActivity rather than to
 * the previous screen.
 */
package xover.finncitiapp.TabProfile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.ByteArrayOutputStream;
import java.util.Random;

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
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.Result;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class EditProfileActivity extends AppCompatActivity implements IPickResult {

    /**
     * Default shared preferences, assigned in onCreate; every request and the logout handler read
     * or write the user's fields here.
     */
    private SharedPreferences pref;
    /**
     * Spinner field used only by changePassword; goUploadPhoto and changeName each declare a local
     * one instead.
     */
    private ProgressDialog dialog;
    /**
     * Local database whose record, book and category tables are emptied on logout.
     */
    private DBHelper mDBHelper = new DBHelper(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);

        View decor = getWindow().getDecorView();
        Window window = this.getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        Button logouBtn = (Button) findViewById(R.id.logouBtn);
        logouBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // All logout edits share one editor and are committed by the single apply()
                // further down. That way the cleared session fields, "refresh_content" and "lock"
                // land together before the login screen starts.
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isLoggedIn", false);
                editor.putString("user_id", "");
                editor.putString("firstname", "");
                editor.putString("lastname", "");
                editor.putString("email", "");
                editor.putString("user_profile_pic", "");
                editor.putString("isEmailConfirmed", "");
                editor.putString("userLogin", "");
                editor.putBoolean("refresh_content", true);
                // Local records, books and categories are deleted along with the session fields,
                // leaving no local data tied to the logged-out user.
                mDBHelper.deleteAllRecord();
                mDBHelper.deleteAllBook();
                mDBHelper.deleteAllCategory();
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                editor.putBoolean("lock", true);
                editor.apply();
                startActivity(i);
                // finish() drops this screen from the back stack once the login screen has been
                // started.
                finish();
            }
        });

        findViewById(R.id.relativeLayout30).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog();
            }
        });
        findViewById(R.id.relativeLayout33).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPasswordDialog();
            }
        });
        findViewById(R.id.relativeLayout31).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker reports back through onPickResult, because this activity implements
                // IPickResult.
                PickImageDialog.build(new PickSetup()).show(EditProfileActivity.this);
            }
        });
        ImageView img = (ImageView) findViewById(R.id.imageView12);
        // The URL is built from the user id: user 42 gives
        // ".../scripts/profile-pictures/42.jpg?v=" followed by a random 0 to 999. The changing
        // query and both NO_CACHE policies make Picasso fetch again, so a freshly uploaded photo
        // shows; a failed load falls back to profile_icon.
        String newImageUrl = Constants.BASE_URL + "scripts/profile-pictures/" + pref.getString("user_id", "") + ".jpg?v=" + new Random().nextInt(1000);
        Picasso.get()
                .load(newImageUrl)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .error(R.drawable.profile_icon)
                .into(img);
        Log.d("URL", newImageUrl);
    }

    @Override
    public void onPickResult(PickResult r) {
        // A null error means the pick succeeded; otherwise the error's message is shown and
        // nothing is uploaded.
        if (r.getError() == null) {
            ImageView img = (ImageView) findViewById(R.id.imageView12);
            img.setImageBitmap(r.getBitmap());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The bitmap is compressed as JPEG at quality 100, then Base64-encoded with NO_WRAP,
            // giving a single line with no embedded newlines for the JSON body.
            r.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] byteArrayImage = baos.toByteArray();
            String encodedImage = Base64.encodeToString(byteArrayImage, Base64.NO_WRAP);
            Log.d("BASE64", encodedImage);
            goUploadPhoto(encodedImage);
        } else {
            Toast.makeText(this, r.getError().getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the Base64 image under the "updateProfileImage" action. Unlike the other requests, the
     * user id travels in the request's Result rather than in Data.
     */
    public void goUploadPhoto(String encodedImage) {
        // Local spinner captured by the callbacks; Java allows this because it is never
        // reassigned.
        DialogInterface dialog = ProgressDialog.show(this, "", "loading...", true);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Data data = new Data();
        data.setUser_image(encodedImage);
        Result result = new Result();
        result.setUserID(pref.getString("user_id", ""));

        ServerRequest request = new ServerRequest();
        request.setAction("updateProfileImage");
        request.setData(data);
        request.setResult(result);
        Call<ServerResponse> response = requestInterface.call(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                // A null body shows a fixed error text. Any non-null reply has its message shown,
                // and only "success" also sets "refresh_content".
                if (resp == null) {
                    Toast.makeText(EditProfileActivity.this, "系统出错", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Log.d("IMP_MESSAGE", "" + resp.getMessage());
                    if (resp.getMessage().equals("success")) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("refresh_content", true).apply();
                        Toast.makeText(EditProfileActivity.this, "" + resp.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "" + resp.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    /**
     * Inflates a two-field layout: the first field is the current password and the second the new
     * one, passed in that order to changePassword.
     */
    public void showPasswordDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("" + getString(R.string.changePassword));
        LayoutInflater factory = LayoutInflater.from(this);
        final View textEntryView = factory.inflate(R.layout.activity_password_edit, (ViewGroup) findViewById(android.R.id.content), false);
        final EditText input = (EditText) textEntryView.findViewById(R.id.input);
        final EditText input2 = (EditText) textEntryView.findViewById(R.id.input2);
        builder.setView(textEntryView);
        builder.setPositiveButton("" + getString(R.string.btn_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // If either field is empty, cantEmpty is shown and nothing is sent; the dialog is
                // cancelled in both cases.
                if (input.getText().toString().equals("") || input2.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "" + getString(R.string.cantEmpty), Toast.LENGTH_SHORT).show();
                } else {
                    changePassword(input.getText().toString(), input2.getText().toString());
                }

                dialog.cancel();
            }
        });
        builder.setNegativeButton("" + getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int it) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Posts "changePassword" with the user id, the current password and the new one; no stored
     * preference is changed, whatever the reply.
     */
    public void changePassword(String currentPassword, String newPassword) {
        dialog = ProgressDialog.show(this, "", "loging in...", true);
        /*SERVER REQUEST TIME*/
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();
        Data data = new Data();
        data.setUserID(pref.getString("user_id", ""));
        data.setCurrentPassword(currentPassword);
        data.setNewPassword(newPassword);

        ServerRequest request = new ServerRequest();
        request.setAction("changePassword");
        request.setData(data);

        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ServerResponse> response = requestInterface.call(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // The spinner is dismissed before the body is examined, so every branch below runs
                // with it already gone.
                dialog.dismiss();
                ServerResponse resp = response.body();
                if (resp == null) {
                    Toast.makeText(EditProfileActivity.this, "" + getString(R.string.systemError), Toast.LENGTH_SHORT).show();
                } else {
                    if (resp.getMessage().equals("success")) {
                        Toast.makeText(EditProfileActivity.this, "" + getString(R.string.changeSuccessful), Toast.LENGTH_SHORT).show();
                    } else {
                        // A non-success reply shows the body's text field, whereas the other
                        // requests in this class show its message.
                        Toast.makeText(EditProfileActivity.this, "" + resp.getText(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });

    }


    /**
     * The single-line EditText sits inside a FrameLayout so that its layout params, with
     * dialog_margin on the left and right, take effect inside the dialog.
     */
    public void showNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("" + getString(R.string.changeName));
        final EditText input = new EditText(this);
        input.setSingleLine();
        final FrameLayout container = new FrameLayout(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        input.setLayoutParams(params);
        container.addView(input);
        builder.setView(container);
        builder.setPositiveButton("" + getString(R.string.btn_change), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // An empty name shows cantEmpty and sends nothing; any other text, including
                // spaces only, goes to changeName.
                if (input.getText().toString().equals("")) {
                    Toast.makeText(EditProfileActivity.this, "" + getString(R.string.cantEmpty), Toast.LENGTH_SHORT).show();
                } else {
                    changeName(input.getText().toString());
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("" + getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Sends the typed text as the last name under "updateProfileDetail". The first name is copied
     * unchanged from preferences, so the server receives both fields.
     */
    public void changeName(final String newname) {
        DialogInterface dialog = ProgressDialog.show(this, "", "loading...", true);
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();
        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Data data = new Data();
        data.setUserID(pref.getString("user_id", ""));
        data.setLastName("" + newname);
        data.setFirstName(pref.getString("firstname", ""));
        ServerRequest request = new ServerRequest();
        request.setAction("updateProfileDetail");
        request.setData(data);
        Call<ServerResponse> response = requestInterface.call(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                if (resp == null) {
                    Toast.makeText(EditProfileActivity.this, "" + getString(R.string.systemError), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Log.d("IMP_MESSAGE", "" + resp.getMessage());
                    // On success the new last name and "refresh_content" are written by one
                    // apply(), with no toast; any other message is shown as a toast.
                    if (resp.getMessage().equals("success")) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("lastname", newname);
                        editor.putBoolean("refresh_content", true).apply();
                    } else {
                        Toast.makeText(EditProfileActivity.this, "" + resp.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(EditProfileActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    public void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Overrides the default back behaviour: both the system back and clickBack start MainActivity
     * and finish this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, preferences.getString("languange", "")));
    }
}
