package xover.finncitiapp.model;

/**
 * A share link: the inviter (user_first_*) asks the invitee (user_name) to keep book_name together; status "0" sent, "1" accepted, "2" declined.
 */
public class ShareBook {

    private String id;
    private String user_first_id;
    private String user_first_name;
    private String user_name;
    private String book_name;
    private String status;

    public String getId() {
        return id;
    }

    public String getUser_first_id() {
        return user_first_id;
    }

    public String getUser_first_name() {
        return user_first_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getStatus() {
        return status;
    }
}
