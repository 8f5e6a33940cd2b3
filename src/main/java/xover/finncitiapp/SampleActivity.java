/*
 * Shows the login layout under a black status bar and loads the default shared preferences into
 * pref. clickBack goes back to the previous screen.
 */
package xover.finncitiapp;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

public class SampleActivity extends AppCompatActivity {

    private ProgressDialog dialog;
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        View decorView = getWindow().getDecorView();
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        // Black status bar, and SYSTEM_UI_FLAG_VISIBLE clears any system UI flags, so status icons
        // draw in their default style.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        //Preference
        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Takes a View argument, which is the method signature Android needs for a click handler named
     * in a layout's android:onClick attribute.
     */
    public void clickBack(View v){
        onBackPressed();
    }
}
