/*
 * Binds a list of Categories into RecyclerView tiles, each showing a name, an icon looked up by
 * number, and a background from an eight-entry palette. The type string picks the mode. "add"
 * highlights the selected tile and appends a trailing custom tile that opens ActivityViewCategory,
 * while "" also offers edit or remove on each tap. Taps move selectedPos, refresh the old and new
 * rows, and report the position through RecyclerViewClickListener. Removal posts a deleteCategory
 * request, marks the category in the local database and finishes the hosting Activity.
 */
package xover.finncitiapp.PageAddRecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

public class AdapterCategory extends RecyclerView.Adapter<AdapterCategory.ViewHolder> {

    private ArrayList<Categories> categoryList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private RecyclerViewClickListener itemListener;
    private int mViewResourceId;
    /**
     * Mode string compared during binding, counting and click handling; equals is called on it, so
     * it must not be null.
     */
    private String type;
    /**
     * Adapter position of the highlighted tile; in "add" mode it may equal categoryList.size(),
     * which is the custom tile.
     */
    private int selectedPos = 0;
    /**
     * Indexed by each category's color string parsed as an int, so stored colors must be 0 to 7;
     * for example "2" selects R.color.category3.
     */
    int[] colorArray2 = {
            R.color.category1,
            R.color.category2,
            R.color.category3,
            R.color.category4,
            R.color.category5,
            R.color.category6,
            R.color.category7,
            R.color.category8,
    };

    /**
     * Progress dialog shown while a delete request is in flight and dismissed by either callback.
     */
    private ProgressDialog dialog;


    // data is passed into the constructor
    public AdapterCategory(Context context, ArrayList<Categories> catList, String custom, RecyclerViewClickListener recyclerViewClickListener, int selectedPosition) {
        // The context is also used to start activities and, after a successful delete, is cast to
        // Activity and finished, so it must be an Activity.
        this.mInflater = LayoutInflater.from(context);
        this.categoryList = catList;
        this.mContext = context;
        this.type = custom;
        this.itemListener = recyclerViewClickListener;
        this.selectedPos = selectedPosition;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_category, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the record in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only reachable in "add" mode, where getItemCount adds one row; with three categories,
        // position 3 is the custom tile.
        if (position==categoryList.size()) {
            holder.name.setText(mContext.getString(R.string.custom));
            ((GradientDrawable) holder.bg.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, R.color.white));
            holder.img.setImageResource(R.drawable.c90);

        } else {
            String name = categoryList.get(position).getCategory_name_zh();
            holder.name.setText(name);

            // Color and icon are stored as numeric strings; a non-numeric value throws
            // NumberFormatException here.
            int c = Integer.parseInt(categoryList.get(position).getCategory_color());
            int i = Integer.parseInt(categoryList.get(position).getCategory_icon());

            // Resolves the icon by resource name, so icon "12" loads drawable c12; getIdentifier
            // returns 0 when no such drawable exists.
            int id = holder.itemView.getContext().getResources().getIdentifier("c" + i, "drawable", holder.itemView.getContext().getPackageName());
            holder.img.setImageResource(id);

            // In "add" mode only the selected tile gets its category color and a white-tinted
            // icon, while the rest get whitesmoke and a black tint; mutate() is called before
            // setColor so recoloring one tile does not change the shared drawable state of other
            // tiles.
            if (type.equals("add")) {
                int color = R.color.whitesmoke;
                if (selectedPos == position) {
                    color = colorArray2[c];
                }
                ((GradientDrawable) holder.bg.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, color));
                int color2 = R.color.black;
                if (selectedPos == position) {
                    color2 = R.color.white;
                }
                holder.img.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), color2), PorterDuff.Mode.MULTIPLY);
            } else {
                ((GradientDrawable) holder.bg.getBackground().mutate()).setColor(ContextCompat.getColor(mContext, colorArray2[c]));
            }
        }
    }

    // total number of records
    @Override
    public int getItemCount() {
        // The extra row in "add" mode is the custom tile bound at position categoryList.size().
        if (type.equals("add")) {
            return categoryList.size()+1;
        } else {
            return categoryList.size();
        }
    }


    /**
     * Holds one tile's views and installs the click handler that drives selection, navigation and
     * the edit/remove menu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView name;
        RelativeLayout bg;
        ImageView img;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView)itemView.findViewById(R.id.textView52);
            bg = (RelativeLayout)itemView.findViewById(R.id.relativeLayout5);
            img = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old position is refreshed before selectedPos changes and the new one
                    // after, so both rows rebind with the moved highlight.
                    notifyItemChanged(selectedPos);
                    selectedPos = getLayoutPosition();
                    notifyItemChanged(selectedPos);
                    // The custom tile opens the category list screen instead of notifying the
                    // listener.
                    if (selectedPos==categoryList.size()) {
                        Intent i = new Intent(v.getContext(), ActivityViewCategory.class);
                        v.getContext().startActivity(i);
                    } else {
                        itemListener.categoryViewListClicked(v, (getLayoutPosition()));
                    }
                    // The edit/remove menu appears only when the mode is the empty string, and it
                    // opens after the listener has already been called for the same tap.
                    if (type.equals("")) {
                        final String edit = "" + mContext.getString(R.string.edit);
                        final String remove = "" + mContext.getString(R.string.remove);

                        String[] actions = {edit, remove};
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setTitle(""+mContext.getString(R.string.actionForCategory));

                        builder.setItems(actions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 opens ActivityAddCategory with isEdit "true" and the
                                // tapped category's id as a string extra; any other item removes
                                // it.
                                if (which==0) {
                                    Intent intent = new Intent(mContext, ActivityAddCategory.class);
                                    intent.putExtra("isEdit", "true");
                                    intent.putExtra("categoryId", ""+categoryList.get(selectedPos).getCategory_id());
                                    mContext.startActivity(intent);
                                } else {
                                    // Removal is refused while only one category remains.
                                    if (categoryList.size()>1) {
                                        deleteCategory(categoryList.get(selectedPos).getCategory_id());
                                    } else {
                                        Toast.makeText(mContext, "" + mContext.getString(R.string.atLeastOne), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        builder.show();
                    }
                }
            });
        }
        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Sends the delete request asynchronously; id identifies the category both in the request and
     * in the local status update.
     */
    private void deleteCategory(final String id) {
        final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        dialog = ProgressDialog.show(mContext, "", "Loading...", true);
        // The scalars converter is registered before Gson, so plain string and primitive bodies go
        // to it and other types fall through to Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        // prepare the Request
        Data d = new Data();
        // The user id comes from default shared preferences; if the key is absent an empty string
        // is sent.
        d.setUserID(pref.getString("user_id",""));
        d.setCategoryID(id);
        ServerRequest request = new ServerRequest();
        request.setAction("deleteCategory");
        request.setData(d);

        Log.d("JSON_MSG", "" + new Gson().toJson(d));

        RequestInterface requestInterface = retrofit.create(RequestInterface.class);

        Call<ServerResponse> responseCall = requestInterface.call(request);
        responseCall.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                ServerResponse resp = response.body();
                // Only a non-null body whose message is exactly "success" counts as deleted; a
                // null body shows the system error string instead.
                if (resp != null && resp.getMessage().equals("success")) {

                    DBHelper mDBHelper = new DBHelper(mContext);
                    // Marks the local category with status "1" through DBHelper.
                    mDBHelper.updateCategoryStatus(id, "1");

                    SharedPreferences.Editor pref_editor = pref.edit();
                    // Sets the same refresh_content flag that AddBookActivity sets after adding a
                    // book.
                    pref_editor.putBoolean("refresh_content", true);
                    pref_editor.apply();

                    Toast.makeText(mContext, "删除成功！", Toast.LENGTH_SHORT).show();
                    ((Activity) mContext).finish();
                } else {
                    Toast.makeText(mContext, "" + (resp == null ? mContext.getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }
                // Dismissed on both the success and the error path of the response.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Network or conversion failures show the throwable's message and close the
                // progress dialog.
                Toast.makeText(mContext, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());

                dialog.dismiss();
            }
        });
    }



}
