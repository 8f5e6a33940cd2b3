/*
 * Lists the shared-book invitations for the logged-in user from the server and lets the user
 * accept or decline the ones sent to them. onResume reloads the list each time the screen returns,
 * including from the add screen opened by button9. The reload posts a "getShareBook2" request with
 * the saved user id and builds a new adapter from the reply. The adapter compares each row's
 * inviter id with the saved "user_id" to choose the wording and whether the accept/decline buttons
 * appear. Accepting or declining posts "updateShareBookStatus" with status "1" or "2", and on
 * success sets the "refresh_content" preference and closes the screen.
 */
package xover.finncitiapp.PageOther;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;
import xover.finncitiapp.model.ShareBook;

public class ShareBookActivity extends AppCompatActivity {

    /**
     * Default preferences; "user_id" is read both for the load request and for each row's inviter
     * comparison.
     */
    private SharedPreferences pref;
    /**
     * Used only by updateShareBookStatus; getShareBook keeps its own local dialog.
     */
    private ProgressDialog dialog;
    private RecyclerView shareBookView;
    private RelativeLayout emptyView;
    /**
     * Replaced on each successful load, and the new adapter holds this same list.
     */
    private ArrayList<ShareBook> shareBookList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharebook);
        View decorView = getWindow().getDecorView();
        getWindow().setStatusBarColor(Color.parseColor("#000000"));
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);

        pref = PreferenceManager.getDefaultSharedPreferences(this);

        findViewById(R.id.button9).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ShareBookActivity.this, ShareBookAddActivity.class);
                startActivity(i);
            }
        });

        // Vertical, not reversed: rows appear in the order the server returns them.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ShareBookActivity.this, LinearLayoutManager.VERTICAL, false);
        shareBookView = (RecyclerView) findViewById(R.id.listView);
        shareBookView.setLayoutManager(mLayoutManager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a new invitation made in ShareBookAddActivity appears as
        // soon as the user comes back.
        getShareBook();
    }



    /**
     * Inner class, so rows can read the activity's preferences and call updateShareBookStatus
     * directly.
     */
    class AdapterShareBook extends RecyclerView.Adapter<AdapterShareBook.ViewHolder> {

        private LayoutInflater mInflater;
        private Context mContext;
        private ArrayList<ShareBook> shareBookArray = new ArrayList<ShareBook>();
        /**
         * Position of the row whose button was tapped last; it starts at 0, and row binding does
         * not read it.
         */
        private int selectedPos = 0;
        private int mViewResourceId;

        AdapterShareBook(Context context, ArrayList<ShareBook> shareBooks) {
            this.mInflater = LayoutInflater.from(context);
            this.shareBookArray = shareBooks;
            this.mContext = context;
        }

        // inflates the row layout from xml when needed
        @Override
        public AdapterShareBook.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_sharebook, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to the TextView in each row
        @Override
        public void onBindViewHolder(AdapterShareBook.ViewHolder holder, final int position) {


            String user_first_id = shareBookArray.get(position).getUser_first_id();
            // A row is outgoing when its inviter id equals the saved user id; the text then names
            // the invitee from getUser_name rather than the inviter.
            if(user_first_id.equals(pref.getString("user_id",""))){
                String s = "You have invited " + shareBookArray.get(position).getUser_name()+" to manage "+shareBookArray.get(position).getBook_name() +" together.";
                holder.title.setText(s);
            }else {
                String s = shareBookArray.get(position).getUser_first_name() + " invited you to manage "+shareBookArray.get(position).getBook_name() +" together.";
                holder.title.setText(s);
            }

            String status = shareBookArray.get(position).getStatus();
            // Status "0" shows "Sent" to the inviter, and shows the accept/decline buttons only to
            // the invitee; "1" and "2" hide the buttons and show the result.
            if(status.equals("0")){
                if(user_first_id.equals(pref.getString("user_id",""))){
                    holder.desc.setText("Sent");
                    holder.desc.setVisibility(View.VISIBLE);
                    holder.btnRow.setVisibility(View.GONE);
                }else{
                    holder.desc.setVisibility(View.GONE);
                    holder.btnRow.setVisibility(View.VISIBLE);
                }

            }else if(status.equals("1")){
                holder.desc.setVisibility(View.VISIBLE);
                holder.btnRow.setVisibility(View.GONE);
                holder.desc.setText("Accepted");
            }else if(status.equals("2")){
                holder.desc.setVisibility(View.VISIBLE);
                holder.btnRow.setVisibility(View.GONE);
                holder.desc.setText("Declined");
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // Size of the list handed in at construction, which is the list from the latest load.
            return shareBookArray.size();
        }


        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            TextView desc;
            LinearLayout btnRow;
            Button btnAccept;
            Button btnDeclined;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.textView53);
                desc = (TextView) itemView.findViewById(R.id.textView54);
                btnRow = (LinearLayout) itemView.findViewById(R.id.btnRow);
                btnAccept = (Button) itemView.findViewById(R.id.button11);
                btnDeclined = (Button) itemView.findViewById(R.id.button12);

                btnAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The old and the newly selected positions are both rebound;
                        // getLayoutPosition gives the row's current index, which picks the
                        // share-book id to update.
                        notifyItemChanged(selectedPos);
                        selectedPos = getLayoutPosition();
                        notifyItemChanged(selectedPos);
                        String id = shareBookArray.get(selectedPos).getId();
                        // Status "1" is the one that rows display as Accepted.
                        updateShareBookStatus(id, "1");
                    }
                });

                btnDeclined.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyItemChanged(selectedPos);
                        selectedPos = getLayoutPosition();
                        notifyItemChanged(selectedPos);
                        String id = shareBookArray.get(selectedPos).getId();
                        // Status "2" is the one that rows display as Declined.
                        updateShareBookStatus(id, "2");
                    }
                });
            }

            @Override
            public void onClick(View view) {

            }
        }




    }

    public void getShareBook() {
        // Each load keeps its own dialog, so a load started by a second resume can't leave the
        // first one's on screen.
        final ProgressDialog dialog = ProgressDialog.show(ShareBookActivity.this, "", "Loading...", true);

        // Converters are tried in the order added, so the scalars converter gets the first chance
        // before Gson at the shared base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        Data data = new Data();
        // Sends an empty user id if none has been saved.
        data.setUserID(pref.getString("user_id",""));

        ServerRequest request = new ServerRequest();
        request.setAction("getShareBook2");
        request.setData(data);

        Call<ServerResponse> response = retrofit.create(RequestInterface.class).call(request);
        // Retrofit delivers these callbacks on Android's main thread, which is why they can
        // dismiss the dialog and touch views directly.
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                dialog.dismiss();

                ServerResponse resp = response.body();
                // A null body, as with a non-2xx reply, or any message other than "success" hides
                // the list instead of showing it.
                if (resp != null && resp.getMessage().equals("success")) {

                    shareBookView.setVisibility(View.VISIBLE);

                    // The server array is copied into a fresh list, and a new adapter replaces the
                    // old one, so selectedPos starts again at 0.
                    shareBookList = new ArrayList<>(Arrays.asList(resp.getShareBooks()));
                    AdapterShareBook adapterShareBook = new AdapterShareBook(ShareBookActivity.this, shareBookList);
                    shareBookView.setAdapter(adapterShareBook);

                } else {
                    shareBookView.setVisibility(View.GONE);
                }
            }
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(ShareBookActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
                shareBookView.setVisibility(View.GONE);
            }
        });
    }

    public void updateShareBookStatus(String id, String type){
        // Stored in the field so that the callbacks below can dismiss it.
        dialog = ProgressDialog.show(ShareBookActivity.this, "", "Loading...", true);

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Constants.BASE_URL)
                .build();

        // Only the share-book id and the new status are sent; this request carries no user id.
        Data data = new Data();

        data.setShareBookID(id);
        data.setType(type);

        ServerRequest request = new ServerRequest();
        request.setAction("updateShareBookStatus");
        request.setData(data);

        Call<ServerResponse> response = retrofit.create(RequestInterface.class).call(request);
        response.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                dialog.dismiss();

                ServerResponse resp = response.body();
                if (resp != null && resp.getMessage().equals("success")) {

                    Toast.makeText(ShareBookActivity.this, "Update Successfully", Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = pref.edit();
                    // Raises a "refresh_content" flag in shared preferences; this activity only
                    // sets it and never reads it.
                    editor.putBoolean("refresh_content", true);
                    editor.apply();
                    // Any successful update closes the screen, so the list here is not refreshed
                    // afterwards.
                    finish();
                } else {
                    // A null body shows the app's systemError string; otherwise the server's own
                    // message is shown.
                    Toast.makeText(ShareBookActivity.this, ""+(resp == null ? getString(R.string.systemError) : resp.getMessage()), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Toast.makeText(ShareBookActivity.this, "" + t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                Log.d("ERROR MESSAGE-LOGIN", "" + t.getLocalizedMessage());
                dialog.dismiss();
            }
        });
    }


    /**
     * Takes a View so that it can be bound from a layout's onClick attribute; it behaves like
     * pressing back.
     */
    public void clickBack(View view) {
        onBackPressed();
    }

}
