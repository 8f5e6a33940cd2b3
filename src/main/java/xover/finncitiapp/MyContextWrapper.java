package xover.finncitiapp;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a screen the language chosen in the profile tab ("en" or "zh"); "" keeps the device's.
 */
public class MyContextWrapper extends ContextWrapper {

    public MyContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language) {
        if (!language.equals("")) {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(new Locale(language));
            context = context.createConfigurationContext(config);
        }
        return new MyContextWrapper(context);
    }
}
