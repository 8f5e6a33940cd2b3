/*
 * Lists stored categories by type in a four-column grid, with a button that opens
 * ActivityAddCategory to create a new one. The segmented control switches between type "0" and
 * type "1", and each switch builds a fresh adapter from DBHelper; taps on the grid do nothing
 * here. onResume returns to type "0" and reloads, so categories added on the other screen appear
 * on return.
 */
package xover.finncitiapp.PageAddRecord;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;

public class ActivityViewCategory extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, RecyclerViewClickListener
{
    private SegmentedGroup segmented;
    private DatePickerDialog.OnDateSetListener mODSL;
    private SharedPreferences pref;

    private RecyclerView categoryView;
    private AdapterCategory adapterCategory;

    private ProgressDialog dialog;

    private DBHelper myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_view);

        View decorView = getWindow().getDecorView();

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        myDB = new DBHelper(this);

        segmented = (SegmentedGroup) findViewById(R.id.segmented);
        segmented.setOnCheckedChangeListener(this);

        // This runs before categoryView is assigned below, which works because onCheckedChanged
        // looks up the RecyclerView and sets its own layout manager.
        segmented.check(R.id.button21);

        GridLayoutManager layoutManager = new GridLayoutManager(ActivityViewCategory.this, 4);
        categoryView = (RecyclerView) findViewById(R.id.listView);
        categoryView.setLayoutManager(layoutManager);

        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // isEdit "false" and categoryId "0" are passed as the values for a new category.
                Intent openPage = new Intent(ActivityViewCategory.this, ActivityAddCategory.class);
                openPage.putExtra("isEdit", "false");
                openPage.putExtra("categoryId", "0");
                startActivity(openPage);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
    {
        GridLayoutManager layoutManager = new GridLayoutManager(ActivityViewCategory.this, 4);
        categoryView = (RecyclerView) findViewById(R.id.listView);
        categoryView.setLayoutManager(layoutManager);

        switch (checkedId)
        {
            case R.id.button21:
                ArrayList<Categories> categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
                // An empty mode string is passed to the adapter here, where ActivityAddRecord
                // passes "add".
                adapterCategory = new AdapterCategory(ActivityViewCategory.this, categoryList, "", ActivityViewCategory.this, 0);
                categoryView.setAdapter(adapterCategory);

                break;
            case R.id.button22:
                ArrayList<Categories> categoryList2 = new ArrayList<Categories>(myDB.getAllCategoryByType("1"));
                adapterCategory = new AdapterCategory(ActivityViewCategory.this, categoryList2, "", ActivityViewCategory.this, 0);
                categoryView.setAdapter(adapterCategory);
                break;
        }
    }

    /**
     * Required by RecyclerViewClickListener; tapping a category has no effect on this screen.
     */
    @Override
    public void categoryViewListClicked(View caller, int position)
    {

    }

    @Override
    public void colorViewListClicked(View caller, int position)
    {

    }

    public void clickCancel(View v)
    {
        onBackPressed();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // check does not fire onCheckedChanged if type "0" is already selected, so the list is
        // reloaded explicitly to pick up changes made while away. Switching back from type "1"
        // loads the list twice.
        segmented.check(R.id.button21);
        ArrayList<Categories> categoryList = new ArrayList<Categories>(myDB.getAllCategoryByType("0"));
        adapterCategory = new AdapterCategory(ActivityViewCategory.this, categoryList, "", ActivityViewCategory.this, 0);
        categoryView.setAdapter(adapterCategory);
    }

    /**
     * Applies the saved language the same way ActivityAddRecord does, reading preferences from
     * newBase before the activity is attached.
     */
    @Override
    protected void attachBaseContext(Context newBase)
    {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, pref.getString("languange", "")));
    }
}
