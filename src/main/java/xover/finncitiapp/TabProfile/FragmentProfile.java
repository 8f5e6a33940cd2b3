/*
 * Builds the profile tab: it inflates a layout, reads login state and user fields from the default
 * shared preferences, and gives each row of the screen its own click action. The "isLoggedIn" flag
 * decides both the label shown at the top and where the name row leads. The language row flips the
 * stored "languange" value between "en" and "zh" and then restarts MainActivity; LoginActivity
 * reads that same key when it attaches its base context. The profile picture is fetched again,
 * bypassing caches, each time the view is created.
 */
package xover.finncitiapp.TabProfile;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.Random;

import xover.finncitiapp.MainActivity;
import xover.finncitiapp.R;
import xover.finncitiapp.model.Constants;

/**
 * The host activity and the preferences are captured once in onCreateView and then used by every
 * click listener.
 */
public class FragmentProfile extends Fragment {
  private Context context;

  private SharedPreferences pref;
  private Toolbar toolbar;
  private ProgressDialog dialog;
  private DecimalFormat dcf = new DecimalFormat("#,###.00");

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
          savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_profile, container, false);
    // context is the host activity; the listeners below use it to start activities long after this
    // method has returned.
    context = getActivity();

    pref= PreferenceManager.getDefaultSharedPreferences(context);

    RelativeLayout name=view.findViewById(R.id.relativeLayout2a);

    name.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flag is read at click time, so a login finished after the view was built is
        // honoured. A logged-in user goes to profile editing and the host activity is finished;
        // otherwise the login screen opens on top and the host stays.
        if (pref.getBoolean("isLoggedIn", false)){
          Intent intent = new Intent(context, EditProfileActivity.class);
          context.startActivity(intent);
          getActivity().finish();
        }else{
          Intent intent = new Intent(context, LoginActivity.class);
          context.startActivity(intent);
        }

      }
    });

    // When logged in, the stored "lastname" value is shown; otherwise a fixed prompt text is shown
    // in the same view.
    if (pref.getBoolean("isLoggedIn", false)){
      TextView firstname=view.findViewById(R.id.textView42);
      firstname.setText(pref.getString("lastname",""));
    }else{
      TextView firstname=view.findViewById(R.id.textView42);
      firstname.setText("登入账号");
    }





    ImageView profileImg = view.findViewById(R.id.imageView12);
    // The random query value, from 0 to 999, makes the URL differ between calls (for example
    // "?v=417" one time and "?v=88" the next), so caches keyed on the full URL do not serve an old
    // picture.
    String url = Constants.BASE_URL + "scripts/profile-pictures/"+pref.getString("user_id","")+".jpg?v="+new Random().nextInt(1000);
    MemoryPolicy memoryPolicy = MemoryPolicy.NO_CACHE;
    NetworkPolicy networkPolicy = NetworkPolicy.NO_CACHE;
    // Memory and network caching are both turned off so a newly edited picture shows at once; on
    // any load error the bundled profile icon is shown instead.
    Picasso.get().load(url).memoryPolicy(memoryPolicy).networkPolicy(networkPolicy).error(R.drawable.profile_icon).into(profileImg);
    Log.d("URL", url);




    RelativeLayout about_us=view.findViewById(R.id.relativeLayout7);
    about_us.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, ActivityAbout.class);
        context.startActivity(intent);


      }
    });


    RelativeLayout share=view.findViewById(R.id.relativeLayout4);
    share.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Sends the store link as plain text through a chooser, so the user picks the target app
        // each time.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=xover.finncitiapp");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Finnport App Link");

        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Share"));

      }
    });

    RelativeLayout rate=view.findViewById(R.id.relativeLayout3);
    rate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // To count with Play market backstack, After pressing back button,
        // to taken back to our application, we need to add following flags to intent.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // If no installed app handles the market: scheme, the ActivityNotFoundException falls back
        // to the same store page over http.
        try {
          startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
          startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }

      }
    });

    RelativeLayout lang=view.findViewById(R.id.relativeLayout2);
    lang.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Only a stored "en" switches to Chinese; any other value, including the empty default,
        // switches to English. apply() writes to disk asynchronously but updates the in-memory
        // preferences at once, so the restarted activity already reads the new value.
        if (pref.getString("languange", "").equals("en")) {

          SharedPreferences.Editor myEdit = pref.edit();
          String lang = "zh";
          myEdit.putString("languange", lang);
          myEdit.apply();
          switchLang(lang);

        } else {

          SharedPreferences.Editor myEdit = pref.edit();
          String lang = "en";
          myEdit.putString("languange", lang);
          myEdit.apply();
          switchLang(lang);

        }

      }
    });



    return view;
  }

  /**
   * Starts a fresh MainActivity and finishes the host, so the new activity is created with the
   * language the caller has just stored.
   */
  public void switchLang(String language) {
    Intent intent = new Intent(context, MainActivity.class);
    startActivity(intent);
    getActivity().finish();

  }
}
