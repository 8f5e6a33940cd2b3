/*
 * Runs as a JUnit method under Robolectric. It starts MainActivity and follows its hand-offs:
 * while a screen is finishing and has started another activity, it builds that activity from the
 * started Intent. It then prints the last screen's class name and the text in its visible view
 * tree, depth first. It has no assertions, so it passes unless something throws.
 */
package xover.finncitiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part: opens the launcher activity against the server that the base URL names, follows
 * the screens it hands over to, and prints what the screen shows. Not a test; README says how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // Stops at the first screen that stays open, or at a finishing screen that started
        // nothing. When logged out, MainActivity finishes after starting LoginActivity, so the
        // loop builds LoginActivity next.
        while (screen.isFinishing() && (next = shadowOf(screen).getNextStartedActivity()) != null) {
            // Building from the Intent passes its extras on to the next screen.
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // getComponent() is set only for explicit Intents, such as new Intent(this, X.class)
            // as used by the app; an implicit Intent would make this throw.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A hidden view skips its whole subtree, because the return comes before the child loop.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested first because it is a TextView subclass. It prints "[hint: text]"
        // even when the field is empty.
        if (view instanceof EditText) {
            System.out.println("[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
