/*
 * Provides a screen that creates a new category or edits an existing one. onCreate reads the
 * "isEdit" and "categoryId" extras, and in edit mode it fills the form from the local DBHelper
 * row. The current choice lives in three string fields: categoryType, categoryColor and
 * categoryIcon. The segmented control and the click callbacks of the two lists update these fields
 * and the preview. Saving sends a Retrofit request. Only on a "success" reply does it write the
 * local database, set the "refresh_content" preference and go back.
 */
package xover.finncitiapp.PageAddRecord;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import info.hoang8f.android.segmented.SegmentedGroup;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.MyContextWrapper;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class ActivityAddCategory extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, RecyclerViewClickListener {

    /**
     * Created together with the activity from a field initializer. It is first queried in
     * onCreate, after setContentView.
     */
    private DBHelper mDBHelper = new DBHelper(this);
    private ProgressDialog dialog;
    private RecyclerView colorView, categoryView;
    private EditText name;
    private RelativeLayout bg;
    private ImageView icon;
    private SharedPreferences pref;

    /**
     * These three fields hold indexes as decimal strings, because that is the form sent to the
     * server and stored locally. The "0" defaults match button21, the first colour and drawable
     * c0, which a new category starts with.
     */
    private String categoryType = "0";
    private String categoryColor = "0";
    private String categoryIcon = "0";
    /**
     * isEdit switches between create and edit mode and is compared only with "true". categoryId is
     * the key used to load the row and to send an edit.
     */
    private String isEdit, categoryId;

    /**
     * Maps a colour index (the value in categoryColor) to a colour resource. For example, index 3
     * gives category4.
     */
    int[] colorArray = new int[]{
            R.color.category1,
            R.color.category2,
            R.color.category3,
            R.color.category4,
            R.color.category5,
            R.color.category6,
            R.color.category7,
            R.color.category8
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_add);

        View decorView = getWindow().getDecorView();
        Window window = getWindow();
        window.setStatusBarColor(Color.parseColor("#000000"));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        //Preference
        pref = PreferenceManager.getDefaultSharedPreferences(this);

        //Intent
        isEdit = getIntent().getStringExtra("isEdit");
        categoryId = getIntent().getStringExtra("categoryId");

        //Segmented Group
        SegmentedGroup segmented = (SegmentedGroup) findViewById(R.id.segmented);
        // The listener is attached before check(), so checking button21 runs onCheckedChanged and
        // sets categoryType to "0".
        segmented.setOnCheckedChangeListener(this);
        segmented.check(R.id.button21);

        //Bg, Icon
        bg = (RelativeLayout) findViewById(R.id.bg);
        icon = (ImageView) findViewById(R.id.icon);

        //Text Field
        name = (EditText) findViewById(R.id.tf1);

        // Both lists get their layout managers here. Their adapters are attached further down,
        // once the preselected indexes are known.
        colorViewSetup();
        categoryViewSetup();

        // Any value other than "true" means create mode.
        if (isEdit.equals("true")){
            //Get category data
            Cursor c = mDBHelper.getCategoryById(categoryId);
            // Moves the cursor onto its first row. The columns read are: 2 for the colour index, 3
            // for the icon index, 4 for the name and 5 for the type.
            c.moveToNext();

            categoryType = c.getString(5);
            categoryIcon = c.getString(3);
            categoryColor = c.getString(2);
            name.setText(c.getString(4));

            //BG
            int colorIds = Integer.parseInt(c.getString(2));
            // mutate() gives this view its own drawable state, so recolouring it does not change
            // other views that share the same background resource.
            GradientDrawable drawable = (GradientDrawable) bg.getBackground().mutate();
            drawable.setColor(ContextCompat.getColor(ActivityAddCategory.this, colorArray[colorIds]));

            //Icon
            int iconIndex = Integer.parseInt(c.getString(3));
            // Icons are looked up by resource name. Icon index 12 resolves to drawable "c12", the
            // same naming that the adapter and categoryViewListClicked use.
            int id = ActivityAddCategory.this.getResources().getIdentifier("c"+iconIndex, "drawable", getPackageName());
            icon.setImageResource(id);
            // Closed only after every column has been read.
            c.close();

            //Radio Button
            if (categoryType.equals("0")){
                segmented.check(R.id.button21);
            }else{
                segmented.check(R.id.button22);
            }

            //Set view
            AdapterFullCategory adapter = new AdapterFullCategory(this, this, Integer.parseInt(categoryIcon));
            categoryView.setAdapter(adapter);

            //Set Colour adapter
            AdapterColor adapter2 = new AdapterColor(this, this, Integer.parseInt(categoryColor));
            colorView.setAdapter(adapter2);
        }else{
            //Set view
            AdapterFullCategory adapter = new AdapterFullCategory(this, this, 0);
            categoryView.setAdapter(adapter);

            //Set Colour adapter
            AdapterColor adapter2 = new AdapterColor(this, this, 0);
            colorView.setAdapter(adapter2);

            //Set Background colour
            GradientDrawable drawable = (GradientDrawable) bg.getBackground().mutate();
            drawable.setColor(ContextCompat.getColor(ActivityAddCategory.this, colorArray[0]));

            //Set Background icon
            icon.setImageResource(R.drawable.c0);
        }


        findViewById(R.id.button6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty name is rejected; a name made of spaces passes to the
                // request.
                if (name.getText().toString().equals("")){
                    Toast.makeText(ActivityAddCategory.this, getString(R.string.name_placeholder)+"", Toast.LENGTH_SHORT).show();
                } else {
                    if (isEdit.equals("true")){
                        editCategory();
                    }else{
                        addCategory();
                    }
                }
            }
        });
    }

    public void addCategory(){
        // A blocking progress dialog is shown; every path through onResponse and onFailure
        // dismisses it.
        dialog = ProgressDialog.show(ActivityAddCategory.this, "", "Loading...", true);

        // Retrofit tries the converters in the order they were added. The scalars converter
        // handles only strings and primitives, so ServerRequest and ServerResponse go through
        // Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data data = new Data();
        data.setUserID(pref.getString("user_id", ""));
        data.setCategoryName(name.getText().toString());
        // The typed name is sent as both the default name and the ZH name.
        data.setCategoryNameZH(name.getText().toString());
        data.setCategoryIcon(categoryIcon);
        data.setCategoryColor(categoryColor);
        data.setCategoryType(categoryType);

        ServerRequest request = new ServerRequest();
        request.setAction("addCategory");
        request.setData(data);

        Log.d("JSON_MSG2", "" + new Gson().toJson(data));

        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ServerResponse> response = requestInterface.call(request);

        response.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();

                // Success requires both a parsed body and the message "success". The server's
                // category id becomes the local row id, so the local row and the server row share
                // a key.
                if (resp != null && resp.getMessage().equals("success")){
                    Categories category = new Categories();
                    category.setCategory_id(resp.getResult().getCategory_id());
                    category.setCategory_name(name.getText().toString());
                    category.setCategory_icon(categoryIcon);
                    category.setCategory_color(categoryColor);
                    category.setCategory_name_zh(name.getText().toString());
                    category.setCategory_type(categoryType);
                    // A newly created category is stored with status "0".
                    category.setCategory_status("0");

                    Log.d("JSON_MSG2", "" + new Gson().toJson(category));

                    try {
                        // The insert runs before the refresh flag is set. If it throws
                        // SQLiteException, the error is only logged: the flag stays unset, the
                        // screen stays open, and the dialog is still dismissed below.
                        mDBHelper.addCategory(category);

                        SharedPreferences.Editor editor = pref.edit();
                        // Other screens read "refresh_content" to know they must reload their
                        // category data.
                        editor.putBoolean("refresh_content", true);
                        editor.apply();

                        onBackPressed();
                    }catch (SQLiteException sqe){
                        Log.d("#ERRORRR", "" + sqe.getLocalizedMessage());
                    }
                }else{
                    // A null body, such as a non-2xx reply, shows the generic system error.
                    // Otherwise the server's own message is shown.
                    Toast.makeText(ActivityAddCategory.this, "" + (resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Reached when no usable reply arrives, for example a network error or a body that
                // cannot be converted.
                Toast.makeText(ActivityAddCategory.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    public void editCategory(){
        dialog = ProgressDialog.show(ActivityAddCategory.this, "", "Loading...", true);

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data data = new Data();
        data.setUserID(pref.getString("user_id", ""));
        // Same payload as addCategory, plus the id of the category being edited.
        data.setCategoryID(categoryId);
        data.setCategoryName(name.getText().toString());
        data.setCategoryNameZH(name.getText().toString());
        data.setCategoryIcon(categoryIcon);
        data.setCategoryColor(categoryColor);
        data.setCategoryType(categoryType);

        ServerRequest request = new ServerRequest();
        request.setAction("editCategory");
        request.setData(data);

        Log.d("JSON_MSG2", "" + new Gson().toJson(data));

        RequestInterface requestInterface = retrofit.create(RequestInterface.class);
        Call<ServerResponse> response = requestInterface.call(request);

        response.enqueue(new retrofit2.Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();

                if (resp != null && resp.getMessage().equals("success")){
                    //Refresh data
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("refresh_content", true);
                    editor.apply();

                    //Update category data
                    mDBHelper.updateCategory(categoryId, name.getText().toString(), categoryIcon, categoryColor, categoryType, "0");
                    onBackPressed();
                }else{
                    Toast.makeText(ActivityAddCategory.this, "" + (resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // The failure is shown. Dismissing the dialog leaves the form usable for another
                // attempt.
                Toast.makeText(ActivityAddCategory.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void colorViewListClicked(View v, int position) {
        // The tapped position becomes the colour index. For example, position 5 is stored as "5"
        // and paints the preview with category6.
        categoryColor = position+"";

        // Same order as colorArray, so a position means the same colour here as it does when the
        // screen is loaded.
        int[] newColor = new int[]{
                R.color.category1,
                R.color.category2,
                R.color.category3,
                R.color.category4,
                R.color.category5,
                R.color.category6,
                R.color.category7,
                R.color.category8
        };
        GradientDrawable drawable = (GradientDrawable) bg.getBackground().mutate();
        drawable.setColor(ContextCompat.getColor(v.getContext(), newColor[position]));
    }

    @Override
    public void categoryViewListClicked(View v, int position) {
        // The icon index is the adapter position, which also selects drawable "c"+position for the
        // preview.
        categoryIcon = position+"";

        int id = v.getContext().getResources().getIdentifier("c"+position, "drawable", v.getContext().getPackageName());
        icon.setImageResource(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id other than the two buttons leaves categoryType unchanged.
        switch (checkedId){
            case R.id.button21:
                categoryType = "0";
                break;
            case R.id.button22:
                categoryType = "1";
                break;
        }
    }

    public void colorViewSetup(){
        //Color View
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorView = (RecyclerView) findViewById(R.id.colorView);
        colorView.setLayoutManager(layoutManager);
    }

    public void categoryViewSetup(){
        //Category View
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 4);
        categoryView = (RecyclerView) findViewById(R.id.categoryView);
        categoryView.setLayoutManager(mLayoutManager);
    }

    /**
     * Leaves the screen without sending or storing anything.
     */
    public void clickCancel(View v){
        onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language is read under the key "languange" (empty by default) and wrapped into the
        // base context before onCreate, so the resources load in that language.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(newBase);
        super.attachBaseContext(MyContextWrapper.wrap(newBase, pref.getString("languange", "")));
    }

    /**
     * Shows a grid of 90 icon cells and highlights the one at selectedPos. A click moves the
     * highlight and reports the position to the activity.
     */
    class AdapterFullCategory extends RecyclerView.Adapter<AdapterFullCategory.ViewHolder> {

        private LayoutInflater mInflater;
        private RecyclerViewClickListener itemListener;
        private int mViewResourceId;
        private int selectedPos = 0;
        private Context mContext;

        AdapterFullCategory(Context context, RecyclerViewClickListener itemListener, int selectedPos){
            this.mInflater = LayoutInflater.from(context);
            this.itemListener = itemListener;
            this.mContext = context;
            this.selectedPos = selectedPos;
        }

        @Override
        public AdapterFullCategory.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_category, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AdapterFullCategory.ViewHolder holder, int position) {

            //Set selected
            int newColor = selectedPos == position ? R.color.black : R.color.whitesmoke;
            GradientDrawable gradientDrawable = (GradientDrawable) holder.bg.getBackground().mutate();
            gradientDrawable.setColor(ContextCompat.getColor(mContext, newColor));

            //Set selected icon
            int newIconColor = selectedPos == position ? R.color.white : R.color.black;
            holder.img.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), newIconColor), PorterDuff.Mode.MULTIPLY);

            //Set image
            int id = holder.itemView.getContext().getResources().getIdentifier("c"+position, "drawable", holder.itemView.getContext().getPackageName());
            holder.img.setImageResource(id);

            //Set Name
            holder.name.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // A fixed count, so positions run from 0 to 89, and cell n loads drawable "c"+n.
            return 90;
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView img;
            TextView name;
            RelativeLayout bg;

            ViewHolder(View v){
                super(v);

                name = (TextView) v.findViewById(R.id.textView52);
                bg = (RelativeLayout) v.findViewById(R.id.relativeLayout5);
                img = (ImageView) v.findViewById(R.id.imageView);

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both the old and the new position are rebound. Moving from 3 to 7
                        // redraws cell 3 unselected and cell 7 selected.
                        notifyItemChanged(selectedPos);
                        selectedPos = getLayoutPosition();
                        notifyItemChanged(selectedPos);

                        // The activity then stores the new icon index and updates the preview
                        // image.
                        itemListener.categoryViewListClicked(v, getLayoutPosition());
                    }
                });
            }

            @Override
            public void onClick(View v) {
            }
        }
    }
}
