package xover.finncitiapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;
import xover.finncitiapp.TabProfile.LoginActivity;
import xover.finncitiapp.model.Accountbook;
import xover.finncitiapp.model.Categories;
import xover.finncitiapp.model.Constants;
import xover.finncitiapp.model.DBHelper;
import xover.finncitiapp.model.Data;
import xover.finncitiapp.model.Record;
import xover.finncitiapp.model.RequestInterface;
import xover.finncitiapp.model.ServerRequest;
import xover.finncitiapp.model.ServerResponse;

/** Seeds the app's data the way the app writes it, and runs the server stand-in for the tests. */
public final class TestSupport {

    private TestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences pref() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    /** Logs in as a user the stand-in doesn't know, so its sync fails and the seeded rows stay. */
    public static DBHelper seedLoggedIn() {
        pref().edit().putBoolean("isLoggedIn", true).putString("user_id", "local").putString("acc_book", "1")
                .putString("lastname", "Tester").apply();
        DBHelper db = new DBHelper(context());
        Accountbook book = new Accountbook();
        book.setId(1);
        book.setCid("1");
        book.setAccbookname("Home");
        db.addBook(book);
        category(db, "1", "Diet", "0");
        category(db, "2", "Salary", "1");
        return db;
    }

    public static void category(DBHelper db, String id, String name, String type) {
        Categories c = new Categories();
        c.setCategory_id(id);
        c.setCategory_name(name);
        c.setCategory_name_zh(name);
        c.setCategory_color("" + Integer.parseInt(id) % 8);
        c.setCategory_icon("" + Integer.parseInt(id) % 8);
        c.setCategory_type(type);
        c.setCategory_status("0");
        db.addCategory(c);
    }

    public static void record(DBHelper db, int id, String type, String category, String amount, String date, String remark) {
        Record r = new Record();
        r.setId(id);
        r.setAccountbook("1");
        r.setRecordType(type);
        r.setCategory(category);
        r.setAmount(amount);
        r.setCreatedAt(date);
        r.setRemark(remark);
        db.addRecord(r);
    }

    /** Starts the stand-in once for the whole test run, on the port the app's base URL names. */
    public static void startServer() throws IOException {
        if (System.getProperty("stub.started") == null) {
            new StubServer(Integer.getInteger("stub.port"));
            System.setProperty("stub.started", "true");
        }
    }

    /** A step of a test that may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step while the stand-in answers every request with this HTTP status and no body (0: none). */
    public static void whileServerAnswers(int status, Step step) throws Exception {
        System.setProperty("stub.status", "" + status);
        try {
            step.run();
        } finally {
            System.clearProperty("stub.status");
        }
    }

    /** Taps the view while the stand-in answers 500, waits for the dialog to close, and returns the toast. */
    public static String tapWhileServerFails(View view) throws Exception {
        whileServerAnswers(500, () -> {
            view.performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Posts one request through the app's own Retrofit interface and waits for the answer. */
    public static ServerResponse post(String action, Data data) throws IOException {
        ServerRequest request = new ServerRequest();
        request.setAction(action);
        request.setData(data);
        return new Retrofit.Builder().baseUrl(Constants.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(RequestInterface.class).call(request).execute().body();
    }

    /** Registers a user named First Last through the app's own Retrofit interface. */
    public static ServerResponse register(String email, String password) throws IOException {
        startServer();
        Data data = new Data();
        data.setUserEmail(email);
        data.setUserPassword(password);
        data.setUserFirstName("First");
        data.setUserLastName("Last");
        return post("registerUser", data);
    }

    /** Registers on the stand-in and logs in through LoginActivity, which syncs the account. */
    public static void signUpAndLogIn(String email, String password) throws Exception {
        register(email, password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailTxtField)).setText(email);
        ((EditText) login.findViewById(R.id.passTxtField)).setText(password);
        login.findViewById(R.id.submitButton).performClick();
        waitFor(login::isFinishing);
    }

    /** Adds a record on the stand-in for the logged-in user's book, as another device would. */
    public static String addRecordOnServer(String type, String category, String amount, String date) throws IOException {
        Data data = new Data();
        data.setUserID(pref().getString("user_id", ""));
        data.setBookID(pref().getString("acc_book", ""));
        data.setRecordType(type);
        data.setCategoryID(category);
        data.setRecordAmount(amount);
        data.setRecordCreatedAt(date);
        data.setRecordRemark("");
        return post("addRecord", data).getResult().getRecord_id();
    }

    /** The records the stand-in holds for the logged-in user. */
    public static Record[] serverRecords() throws IOException {
        Data data = new Data();
        data.setUserID(pref().getString("user_id", ""));
        return post("getAllData", data).getRecords();
    }

    /** Opens the screen that the activity started last. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Runs what the main looper holds now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
