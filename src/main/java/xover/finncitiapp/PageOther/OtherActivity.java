/*
 * A menu screen whose three rows each open another screen. open() gives each row a listener that
 * starts its activity with an empty Intent, and nothing comes back from those screens. The stored
 * language is applied in attachBaseContext, as on the other screens.
 */
package xover.finncitiapp.PageOther;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;

/**
 * The dashboard's "others" page: budgets, export and shared books.
 */
public class OtherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        open(R.id.budgetRow, BudgetActivity.class);
        open(R.id.exportRow, ExportActivity.class);
        open(R.id.shareBookRow, ShareBookActivity.class);
    }

    /**
     * screen is final so the anonymous listener can capture it. rowId must exist in
     * activity_other, or findViewById returns null and setting the listener throws.
     */
    private void open(int rowId, final Class<?> screen) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OtherActivity.this, screen));
            }
        });
    }

    /**
     * Acts like Back: it closes the menu and returns to the screen below.
     */
    public void clickBack(View view) {
        onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, preferences.getString("languange", "")));
    }
}
