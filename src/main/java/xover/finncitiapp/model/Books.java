/*
 * Read-only holder: no setter or constructor assigns a field, so values arrive only through
 * reflection, such as a JSON mapper filling fields by these exact names. book_id is text, unlike
 * Accountbook's int id.
 */
package xover.finncitiapp.model;

/**
 * One account book as the server sends it.
 */
public class Books {

    private String book_id;
    private String book_name;
    private String book_type;
    private String book_category;
    private String book_user;

    public String getBook_id() {
        return book_id;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getBook_type() {
        return book_type;
    }

    public String getBook_category() {
        return book_category;
    }

    public String getBook_user() {
        return book_user;
    }
}
