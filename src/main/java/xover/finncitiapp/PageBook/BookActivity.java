/*
 * Lists the account books from the local DBHelper as plain names and lets the user pick one or
 * open AddBookActivity. The list is reloaded in onResume, so a book added there appears on return.
 * bookList and the adapter's rows share positions, and the click handler relies on that. A pick
 * stores the book's id as text under "acc_book", sets "refresh_content" so MainActivity rebuilds
 * its dashboard when it resumes, and closes.
 */
package xover.finncitiapp.PageBook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.DBHelper;

/**
 * Lists the account books; the chosen one becomes "acc_book" and the dashboard is rebuilt.
 */
public class BookActivity extends AppCompatActivity {

    /**
     * Created with the activity itself as context and read in onResume.
     */
    private DBHelper myDB = new DBHelper(this);
    private SharedPreferences pref;
    /**
     * Replaced on every onResume; entry i matches row i of the adapter set in the same pass.
     */
    private List<Accountbook> bookList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = pref.edit();
                // position indexes bookList directly, so the list and the adapter must come from
                // the same reload. "" + id stores the int as text, e.g. id 3 becomes "3".
                editor.putString("acc_book", "" + bookList.get(position).getId());
                editor.putBoolean("refresh_content", true);
                // apply() writes to disk in the background but updates the in-memory preferences
                // at once, so MainActivity's onResume already sees both values after finish().
                editor.apply();
                finish();
            }
        });

        findViewById(R.id.addBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BookActivity.this, AddBookActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate picks up books added while this screen was covered.
        bookList = myDB.getAllBookList();
        ArrayList<String> names = new ArrayList<>();
        for (Accountbook book : bookList) {
            names.add(book.getAccbookname());
        }
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Acts like Back: it closes without touching "acc_book" or the refresh flag.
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
