package xover.finncitiapp.model;

/**
 * The "result" part of a request or response: the logged-in user, or the id the server gave a new item.
 */
public class Result {

    private String userID;
    private String userFirstName;
    private String userLastName;
    private String userEmail;
    private String userImage;
    private String book_id;
    private String category_id;
    private String record_id;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getUserLastName() {
        return userLastName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getRecord_id() {
        return record_id;
    }
}
