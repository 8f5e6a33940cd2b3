package xover.finncitiapp.model;

public class Constants {
    /**
     * Retrofit rejects a base URL that does not end with "/", and relative endpoint paths resolve
     * under api/. The system property "finncitiapp.baseUrl" points it at another server.
     */
    public final static String BASE_URL = System.getProperty("finncitiapp.baseUrl", "https://api.backend.example/api/");
    public final static String USER_LOGIN = "userLogin";
    public final static String IS_EMAIL_CONFIRMED = "isEmailConfirmed";
    public final static String FIRST_LAUNCH = "app_launch";
    public final static String USER_ID = "user_id";
    /**
     * These strings are the stored preference keys. Changing one loses values already saved under
     * the old key.
     */
    public final static String LANG = "languange";
    public final static String IS_LOGGED_IN = "isLoggedIn";
    public final static String LOCK = "lock";
    public final static String REFRESH = "refresh_content";
    public final static String AUTORID = "record_id";
    public final static String AUTOBID = "book_id";
    public final static String FBUSER_ID = "fbuser_id";
    public final static String FBUSER_NAME = "fbuser_name";
    public final static String FNAME = "firstname";
    public final static String LNAME = "lastname";
    public static final String BOOK = "acc_book";
    public static final String CONTACT = "contact";
    public static final String AVATAR = "user_profile_pic";
    public static final String EMAIL = "email";
}
