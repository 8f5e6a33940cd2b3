/*
 * A plain holder for one book row with a getter and setter per field; nothing checks or converts
 * the values.
 */
package xover.finncitiapp.model;

/**
 * One account book as the local database keeps it.
 */
public class Accountbook {

    /**
     * The local int key. BookActivity writes it into the "acc_book" preference as text.
     */
    private int id;
    private String cid;
    private String accbookname;
    private String accbooktype;
    /**
     * Text, like every field here except id.
     */
    private String category;
    private String user;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getAccbookname() {
        return accbookname;
    }

    public void setAccbookname(String accbookname) {
        this.accbookname = accbookname;
    }

    public String getAccbooktype() {
        return accbooktype;
    }

    public void setAccbooktype(String accbooktype) {
        this.accbooktype = accbooktype;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
