/*
 * Routes each launch: when the default shared preferences hold no true "isLoggedIn", it starts
 * LoginActivity and closes itself; otherwise it shows the dashboard fragment in R.id.container and
 * wires the two tab buttons and the add-record button. The "refresh_content" flag is shared with
 * other screens, such as BookActivity, which set it to true and close; onResume clears it and
 * rebuilds the dashboard. attachBaseContext runs before onCreate and applies the language stored
 * under "languange" through MyContextWrapper.
 */
package xover.finncitiapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import xover.finncitiapp.PageAddRecord.ActivityAddRecord;
import xover.finncitiapp.TabDashboard.FragmentDashboard;
import xover.finncitiapp.TabProfile.FragmentProfile;
import xover.finncitiapp.TabProfile.LoginActivity;

/**
 * The launcher. Logged out it hands over to LoginActivity; logged in it holds the dashboard and
 * profile tabs and the button that adds a record.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set at the top of onCreate, before the login check, so it is assigned on every path;
     * onResume reads it again.
     */
    private SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        // A missing key counts as logged out. finish() drops this screen so Back from login cannot
        // return to it, and the return keeps the view lookups below from running before
        // setContentView.
        if (!pref.getBoolean("isLoggedIn", false)) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Each tap builds a new fragment and replaces the container's current one, so a tab's
        // state is not kept across switches.
        findViewById(R.id.tabDashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragmentDashboard());
            }
        });
        findViewById(R.id.tabProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(new FragmentProfile());
            }
        });
        findViewById(R.id.addRecord).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ActivityAddRecord.class));
            }
        });

        // The dashboard built here already shows the latest data.
        pref.edit().putBoolean("refresh_content", false).apply();
        // The first tab shown after login is always the dashboard.
        showTab(new FragmentDashboard());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that changed records, books or the profile set this flag and closed back here.
        if (pref.getBoolean("refresh_content", false)) {
            // Cleared before rebuilding, so a later resume with no new change does not rebuild
            // again.
            pref.edit().putBoolean("refresh_content", false).apply();
            showTab(new FragmentDashboard());
        }
    }

    /**
     * replace removes whatever fragment R.id.container holds and adds this one; commit() schedules
     * the transaction on the main thread rather than running it before returning.
     */
    public void showTab(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        // With no stored choice the default "" is passed, and the wrapper keeps the device's
        // locale.
        super.attachBaseContext(MyContextWrapper.wrap(newBase, preferences.getString("languange", "")));
    }
}
