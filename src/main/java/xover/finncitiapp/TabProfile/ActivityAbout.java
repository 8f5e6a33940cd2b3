/*
 * Static about screen: onCreate inflates its layout and paints the status bar black, the back
 * control closes it, and attachBaseContext applies the saved language before any view is inflated.
 */
package xover.finncitiapp.TabProfile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;

public class ActivityAbout extends AppCompatActivity {

    /**
     * Assigned in onCreate from the default preferences; nothing in this class reads it
     * afterwards.
     */
    private SharedPreferences pref;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        View decor = getWindow().getDecorView();
        Window window = this.getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    public void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Wraps the base context using the "languange" preference before onCreate runs, so the
     * layout's strings come from the chosen locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, preferences.getString("languange", "")));
    }
}
